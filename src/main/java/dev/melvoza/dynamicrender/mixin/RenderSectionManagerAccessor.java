package dev.melvoza.dynamicrender.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Acceso a renderDistance mediante getter/setter y a markGraphDirty mediante invoker.
 *
 * remap = false porque Sodium es un mod de terceros, no Mojmap.
 */
@Mixin(targets = "net/caffeinemc/mods/sodium/client/render/chunk/RenderSectionManager", remap = false)
public interface RenderSectionManagerAccessor {

    /**
     * The field name must match exactly, since remap = false disables name translation.
     */
    @Accessor("renderDistance")
    int getRenderDistance();

    @Mutable
    @Accessor("renderDistance")
    void setRenderDistance(int renderDistance);

    @Invoker("markGraphDirty")
    void invokeMarkGraphDirty();
}
