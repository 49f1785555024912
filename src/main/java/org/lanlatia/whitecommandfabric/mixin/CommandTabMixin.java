/*
 * After class_2170.method_9239 finishes copying nodes from root into newRoot for a given source,
 * strips the top-level children of newRoot whose lowercase names are missing from
 * CommandFilter.getAllowedCommands. Only a RootCommandNode is pruned, so subcommands under an
 * allowed root stay intact.
 */
package org.lanlatia.whitecommandfabric.mixin;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.lanlatia.whitecommandfabric.CommandFilter;
import org.lanlatia.whitecommandfabric.Whitecommandfabric;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2170.class)
public class CommandTabMixin {
    // Removes non-whitelisted root commands from the command tree sent to the player
    @Inject(method = "method_9239", at = @At("TAIL"))
    private static <S> void onDeepCopyNodes(
            CommandNode<S> root,
            CommandNode<S> newRoot,
            S source,
            Map<CommandNode<S>, CommandNode<S>> nodes,
            CallbackInfo ci
    ) {
        // Sources of any other type and copies into non-root nodes are left unchanged.
        if (!(source instanceof class_2168 serverSource) || !(newRoot instanceof RootCommandNode)) {
            return;
        }
        // Uses the same exemptions as CommandFilter.isCommandAllowed so the visible tree matches
        // what can be executed.
        if (serverSource.method_9228() == null || Whitecommandfabric.checkPermission(serverSource, "commandwhitelist.bypass")) {
            return;
        }

        Set<String> allowedCommands = CommandFilter.getAllowedCommands(serverSource);
        // Example: with default config, "spawn" stays and "gamemode" is removed unless a granted
        // group lists it; the mod command always survives because getAllowedCommands adds it.
        newRoot.getChildren().removeIf(node -> !allowedCommands.contains(node.getName().toLowerCase(Locale.ROOT)));
    }
}
