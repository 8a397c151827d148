// Stand-in for Minecraft's ResourceManager: finds assets/<namespace>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /** Looks up assets/<namespace>/<path> with the thread's class loader, else this class's. */
    static ResourceManager classpath() {
        return id -> {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            URL url = cl != null ? cl.getResource(path) : null;
            if (url == null) url = ResourceManager.class.getClassLoader().getResource(path);
            return Optional.ofNullable(url).map(Resource::new);
        };
    }
}
