package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game's texture manager: registered textures, else images read from
 * assets/&lt;namespace&gt;/&lt;path&gt; on the classpath.
 */
public class class_1060 {
    private static final Logger LOGGER = LoggerFactory.getLogger("TextureManager");
    private static final class_2960 MISSING = class_2960.method_60655("minecraft", "missingno");
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture != null) return texture;
        // Reads the classpath directly, where the game goes through its resource manager.
        try (InputStream in = class_1060.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
            if (in == null) throw new IOException("not found");
            texture = new class_1043(class_1011.method_49277(in.readAllBytes()));
        } catch (IOException e) {
            LOGGER.warn("Failed to load texture: {}", id, e);
            texture = new class_1044();
            texture.id = MISSING;
        }
        method_4616(id, texture);
        return texture;
    }

    public void method_4615(class_2960 id) {
        // Only drops the entry; the game also closes the texture.
        textures.remove(id);
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        if (texture.id == null) texture.id = id;
        textures.put(id, texture);
    }
}
