// Stand-in for Minecraft's GameProfile: not the real host.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {}
