package dev.melvoza.dynamicrender.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acceso a renderDistance de SodiumWorldRenderer mediante setter.
 *
 * remap = false porque Sodium es un mod de terceros, no Mojmap.
 */
@Mixin(targets = "net/caffeinemc/mods/sodium/client/render/SodiumWorldRenderer", remap = false)
public interface SodiumWorldRendererAccessor {

    /**
     * Mixin generates this setter for Sodium's private field, and fails when applied if no field
     * has this name.
     */
    @Accessor("renderDistance")
    void setRenderDistance(int renderDistance);
}
