/*
 * Injects at the head of class_3244.method_43667 and checks the class_7472 packet's comp_808()
 * text with CommandFilter, using the source obtained from field_14140.method_64396(). A blocked
 * command gets the configured unknown_command text through source.method_9213, and the original
 * method is cancelled.
 */
package org.lanlatia.whitecommandfabric.mixin;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.lanlatia.whitecommandfabric.CommandFilter;
import org.lanlatia.whitecommandfabric.Whitecommandfabric;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class CommandExecuteMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_43667", at = @At("HEAD"), cancellable = true)
    private void onCommandExecution(class_7472 packet, CallbackInfo ci) {
        class_2168 source = field_14140.method_64396();
        if (CommandFilter.isCommandAllowed(source, packet.comp_808())) {
            return;
        }

        String unknownMessage = Whitecommandfabric.config.messages.get("unknown_command");
        source.method_9213(class_2561.method_43470(unknownMessage));
        // Without the cancel the original method would continue and run the command after the
        // message.
        ci.cancel();
    }
}
