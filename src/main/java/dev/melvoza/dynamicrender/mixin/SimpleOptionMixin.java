package dev.melvoza.dynamicrender.mixin;

import dev.melvoza.dynamicrender.DynamicRenderClient;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin sobre SimpleOption: durante un cambio silencioso (silentChange) asigna el valor
 * directamente y cancela el resto del método original.
 */
@Mixin(class_7172.class)
public class SimpleOptionMixin<T> {

    @Shadow T field_37868;

    @Inject(method = "method_41748(Ljava/lang/Object;)V", at = @At("HEAD"), cancellable = true)
    private void dynamicrender$silentSetValue(T value, CallbackInfo ci) {
        // Outside a silent change this does nothing, and method_41748 runs normally.
        if (DynamicRenderClient.isSilentChange()) {
            this.field_37868 = value;
            // Cancelling at HEAD skips the whole original body, so only field_37868 changes.
            ci.cancel();
        }
    }
}
