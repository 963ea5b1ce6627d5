package net.valreren.electricaly.blockentity.input;

import net.minecraft.server.level.ServerPlayer;

/**
 * A block entity that takes a numeric code from the keypad screen (keypad, lockable doors);
 * {@code ModPayloads.handleCode} delivers each CodeEntryPayload through this.
 */
public interface CodeReceiver {

    /** The current code; empty when none is set. */
    String getCode();

    /** Whether {@code player} may set a new code. */
    boolean canSetCode(ServerPlayer player);

    /** A code typed on the screen: a new code when {@code set}, otherwise an attempt. */
    void onCodeEntered(ServerPlayer player, String code, boolean set);

    /** A code is 4 to 8 digits. */
    static boolean validCode(String code) {
        // The whole string must be 4 to 8 digits 0-9: "123" and "12a4" fail, as does an empty
        // code.
        return code.matches("\\d{4,8}");
    }
}
