package dev.synetia.mre;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Empty initializer: nothing is registered here; the class only supplies MOD_ID and LOGGER.
 */
public final class MinecraftRenderEnhancer implements ModInitializer {
	public static final String MOD_ID = "mre";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
	}
}
