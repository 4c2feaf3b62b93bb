/*
 * Hooks the start of the mouse handler's button and cursor callbacks, rescales the raw cursor
 * position and hands it to MusicPlayerHud before the game sees it. Button presses and releases
 * that the HUD reports as handled are cancelled; cursor moves are only observed.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.flonxi.hud.MusicPlayerHud;

@Mixin(class_312.class)
public class MouseMixin {

    @Shadow
    @Final
    private class_310 field_1779;

    @Shadow
    private double field_1795;

    @Shadow
    private double field_1794;

    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        // Each axis is multiplied by method_4486/method_4480 (method_4502/method_4507 for y), the
        // same scaling onCursorPos applies, so click and drag positions agree.
        double mouseX = this.field_1795 * this.field_1779.method_22683().method_4486() / this.field_1779.method_22683().method_4480();
        double mouseY = this.field_1794 * this.field_1779.method_22683().method_4502() / this.field_1779.method_22683().method_4507();

        // Other actions, such as GLFW_REPEAT, pass through untouched.
        if (action == GLFW.GLFW_PRESS) {
            if (MusicPlayerHud.handleMouseClick(mouseX, mouseY, button)) {
                ci.cancel();
            }
        } else if (action == GLFW.GLFW_RELEASE) {
            if (MusicPlayerHud.handleMouseRelease(mouseX, mouseY, button)) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "method_1600", at = @At("HEAD"))
    private void onCursorPos(long window, double x, double y, CallbackInfo ci) {
        double mouseX = x * this.field_1779.method_22683().method_4486() / this.field_1779.method_22683().method_4480();
        double mouseY = y * this.field_1779.method_22683().method_4502() / this.field_1779.method_22683().method_4507();
        // Button is always passed as 0, and this callback cannot cancel, so the game still handles
        // every move.
        MusicPlayerHud.handleMouseDrag(mouseX, mouseY, 0);
    }
}
