package net.valreren.electricaly.blockentity.door;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * A code lock shared by the door and garage door: each player who enters the correct code is
 * authorized until the code is changed. The player who attached the lock is its owner and the one
 * who sets or changes that code.
 *
 * <p>Pure state — it reads/writes bits of the BE's NBT but never touches the world. The owning BE
 * handles syncing.
 */
public final class LockState {

    /**
     * The empty string means no code is set; hasCode() and the unlock check both rely on that.
     */
    private boolean locked;
    private String code = "";
    /** The player who attached the lock — first to set the code, and the one who can change it. */
    @Nullable private UUID owner;
    private final Set<UUID> authorized = new HashSet<>();

    public boolean isLocked() { return locked; }
    public String getCode() { return code; }
    public boolean hasCode() { return !code.isEmpty(); }
    @Nullable public UUID getOwner() { return owner; }

    /** True for whoever attached the lock. A lock without an owner counts every player as owner. */
    public boolean isOwner(Player player) {
        // A null owner makes isOwner true for anyone, so ownerless locks loaded from NBT can still
        // be managed.
        return owner == null || owner.equals(player.getUUID());
    }

    /** True if {@code player} may use the door: the lock is off, they are authorized, or they are an op in creative. */
    public boolean isAuthorized(Player player) {
        // Ops need permission level 2 and creative mode together to bypass; level alone is not
        // enough.
        return !locked || authorized.contains(player.getUUID())
                || (player.hasPermissions(2) && player.isCreative());
    }

    /** Attach the lock: no code yet, the attacher becomes the owner and is already authorized. */
    public void attach(Player player) {
        locked = true;
        owner = player.getUUID();
        code = "";
        authorized.clear();
        // The attacher is authorized at once so they can still use the door before setting a code.
        authorized.add(player.getUUID());
    }

    /** Owner removes the lock — the whole lock comes off and the code is discarded. */
    public void detach() {
        locked = false;
        owner = null;
        code = "";
        authorized.clear();
    }

    /** Set/replace the code. Changing it relocks everyone but the owner. */
    public void setCode(String code) {
        // Clearing the set drops every earlier authorization, so old code holders must enter the
        // new one.
        this.code = code;
        authorized.clear();
        if (owner != null) authorized.add(owner);
    }

    /** A player who entered the correct code joins the authorized set. */
    public void authorize(Player player) {
        authorized.add(player.getUUID());
    }

    public void save(CompoundTag tag) {
        tag.putBoolean("Locked", locked);
        tag.putString("Code", code);
        if (owner != null) tag.putUUID("Owner", owner);
        ListTag list = new ListTag();
        // UUIDs are stored as int-array tags, which is why load reads the list with TAG_INT_ARRAY.
        for (UUID id : authorized) list.add(NbtUtils.createUUID(id));
        tag.put("Authorized", list);
    }

    public void load(CompoundTag tag) {
        locked = tag.getBoolean("Locked");
        code = tag.getString("Code");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        authorized.clear();
        // Entries of another tag type are not returned for this list type, so a mistyped list
        // loads as empty.
        for (Tag t : tag.getList("Authorized", Tag.TAG_INT_ARRAY)) authorized.add(NbtUtils.loadUUID(t));
    }

    /** Save for the synced client view: the real code is never sent, just whether one is set. */
    public void saveForClient(CompoundTag tag) {
        save(tag);
        // Overwriting after save() keeps every other field while masking the code; an empty code
        // stays empty so hasCode() still works on the client.
        tag.putString("Code", code.isEmpty() ? "" : "****");
    }
}
