package com.mojang.authlib;

import java.util.UUID;

/** Stand-in of the Mojang class GameProfile (not the real code): a player's account, its id and name. */
public record GameProfile(UUID id, String name) {
}
