/*
 * Records who started a transaction and an optional reason for it. The interface is sealed to
 * TransactionContextImpl, and create is its only factory. Actor has three factory methods: simple
 * gives an anonymous CUSTOM actor, player gives a PlayerActor and plugin gives a PluginActor.
 */
package dev.melbezo.mint;

import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.ApiStatus;

/**
 * Transaction context containing metadata about who initiated the transaction.
 */
@ApiStatus.AvailableSince("1.0")
public sealed interface TransactionContext permits TransactionContextImpl{

    @ApiStatus.AvailableSince("1.0")
    static TransactionContext create(Actor actor, String reason) {
        // reason may be null, and reason() then reports an empty Optional.
        return new TransactionContextImpl(actor, reason);
    }

    @ApiStatus.AvailableSince("1.0")
    Actor actor();

    @ApiStatus.AvailableSince("1.0")
    Optional<String> reason();

    @ApiStatus.AvailableSince("1.0")
    interface Actor {

        @ApiStatus.AvailableSince("1.0")
        static Actor simple(String name) {
            // Only getName is overridden, so getType falls back to the CUSTOM default.
            return new Actor() {
                @Override
                public String getName() {
                    return name;
                }
            };
        }

        @ApiStatus.AvailableSince("1.0")
        static PlayerActor player(UUID playerId, String playerName) {
            return new PlayerActor(playerId, playerName);
        }

        @ApiStatus.AvailableSince("1.0")
        static PluginActor plugin(String pluginName) {
            return new PluginActor(pluginName);
        }

        @ApiStatus.AvailableSince("1.0")
        enum Type {
            PLAYER, PLUGIN, CUSTOM
        }

        @ApiStatus.AvailableSince("1.0")
        default Type getType() {
            return Type.CUSTOM;
        }

        @ApiStatus.AvailableSince("1.0")
        default String getName() {
            // An actor that overrides neither method reports type CUSTOM and this empty name.
            return "";
        }

    }

    @ApiStatus.AvailableSince("1.0")
    record PlayerActor(UUID playerId, String name) implements Actor {
        @Override
        public Type getType() {
            return Type.PLAYER;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    @ApiStatus.AvailableSince("1.0")
    record PluginActor(String pluginName) implements Actor {
        @Override
        public Type getType() {
            return Type.PLUGIN;
        }

        @Override
        public String getName() {
            return pluginName;
        }
    }

}
