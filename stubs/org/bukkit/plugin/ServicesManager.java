// Stand-in for Bukkit's services manager.
package org.bukkit.plugin;

import java.util.*;

public class ServicesManager {
	public final Map<Class<?>, Object> providers = new HashMap<>();

	/**
	 * Never null here, unlike Bukkit's, which is null when no provider is registered.
	 */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return () -> service.cast(providers.get(service)); }
}
