package wtf.flonxi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import wtf.flonxi.hud.MusicPlayerHud;
import wtf.flonxi.media.WindowsMediaController;
import wtf.flonxi.screen.MusicPlayerScreen;

public class MusicPlayerClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // Init config & apply
        MusicPlayerConfig cfg = MusicPlayerConfig.load();
        // Applied before the HUD callback is registered, so the first render already uses the
        // saved state.
        cfg.apply();

        // Регистрируем хоткеи
        KeyBindings.register();

        // HUD рендер callback
        HudRenderCallback.EVENT.register((ctx, tickCounter) -> MusicPlayerHud.onHudRender(ctx));

        // Media state is ticked before keys are handled; the menu may open only while field_1755
        // is null.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            WindowsMediaController.tick();
            KeyBindings.handleTick(
                    client.field_1755 == null,
                    () -> client.method_1507(new MusicPlayerScreen())
            );
        });

        // The media controller shuts down first, then HUD state is saved one last time.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            WindowsMediaController.shutdown();
            MusicPlayerConfig.save();
        });
    }
}
