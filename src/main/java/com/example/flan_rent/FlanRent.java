/*
 * Mod entry point: its constructor subscribes AdminCommands.register to command registration and
 * AdminCommands.loadData to server start on the NeoForge event bus, then constructs a
 * RentCollectionListener without keeping a reference to it.
 */
package com.example.flan_rent;

import com.example.flan_rent.commands.AdminCommands;
import com.example.flan_rent.events.RentCollectionListener;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@Mod("flan_rent")
public class FlanRent {
    public FlanRent() {
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> AdminCommands.register(event.getDispatcher()));
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> AdminCommands.loadData());
        new RentCollectionListener();
    }
}
