/*
 * Registers the mod's three client-to-server payloads when the mod event bus fires the payload
 * registration event. Each payload type is paired with its stream codec and its static handle
 * method.
 */
package com.garsarix.network;

import com.garsarix.GarsaRix;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Handles network packet registration.
 */
@EventBusSubscriber(modid = "garsarix", bus = EventBusSubscriber.Bus.MOD)
public class ModMessages {

    /**
     * Version string handed to the registrar and applied to every payload registered below.
     */
    private static final String PROTOCOL_VERSION = "1.0";

    /**
     * Each registration uses playToServer, so these payloads are accepted only when travelling
     * from client to server during play.
     */
    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // Create a payload registrar for our mod
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // Register filter config packets (playToServer)
        registrar.playToServer(
            FilterConfigPacket.TYPE,
            FilterConfigPacket.STREAM_CODEC,
            (payload, context) -> FilterConfigPacket.handle(payload, context)
        );

        // Register advanced filter packets (playToServer)
        registrar.playToServer(
            WeightedFilterConfigPacket.TYPE,
            WeightedFilterConfigPacket.STREAM_CODEC,
            (payload, context) -> WeightedFilterConfigPacket.handle(payload, context)
        );

        // Register sequence filter packets (playToServer)
        registrar.playToServer(
            SequencePositionPacket.TYPE,
            SequencePositionPacket.STREAM_CODEC,
            (payload, context) -> SequencePositionPacket.handle(payload, context)
        );

        GarsaRix.LOGGER.info("Network messages registered!");
    }
}
