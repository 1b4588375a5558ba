// Stand-in for Fabric Loader's launcher (not the real Fabric Loader): a Java agent that boots Mixin with the mixins
// configs named in fabric.mod.json, and hands every class the application loads to Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		for (JsonElement config : FabricLoader.getInstance().getModJson().getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
		// Fabric Loader applies Mixin inside its own class loader; here a Java agent transformer
		// does it for each class the system class loader defines, except Mixin's and ASM's own.
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader != ClassLoader.getSystemClassLoader() || name.startsWith("org/spongepowered/")
						|| name.startsWith("org/objectweb/asm/")) {
					return null;
				}
				String className = name.replace('/', '.');
				return transformer.transformClassBytes(className, className, bytes);
			}
		});
	}
}
