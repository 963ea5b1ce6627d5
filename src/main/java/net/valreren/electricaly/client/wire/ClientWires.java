/*
 * Holds the client's single set of simulated wires, keyed by wire id, and keeps it in step with
 * sync payloads. apply removes and adds entries, tick advances every wire once per client tick
 * with the camera position, and pick finds the wire under a ray. All three work on the same map.
 */
package net.valreren.electricaly.client.wire;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.network.WireSyncPayload;
import net.valreren.electricaly.power.Wire;

/** Client mirror of the server's wire collection, kept fresh by {@link WireSyncPayload}. */
public final class ClientWires {
    private static final ClientWires INSTANCE = new ClientWires();

    private final Map<Integer, ClientWire> wires = new HashMap<>();

    private ClientWires() {
    }

    public static ClientWires get() {
        return INSTANCE;
    }

    public Collection<ClientWire> all() {
        return wires.values();
    }

    /**
     * Removals run before additions, so a payload that removes and re-adds an id ends with a fresh
     * chain. An unchanged wire is skipped, a color or slack change on the same path keeps the
     * current simulated shape, and any other change rebuilds the chain.
     */
    public void apply(WireSyncPayload payload) {
        for (int id : payload.removed()) {
            wires.remove(id);
        }
        for (Wire wire : payload.added()) {
            ClientWire existing = wires.get(wire.id());
            if (existing != null && existing.sameGeometry(wire)) {
                continue;
            }
            if (existing != null && existing.samePath(wire)) {
                existing.retension(wire);
            } else {
                wires.put(wire.id(), new ClientWire(wire));
            }
        }
    }

    /**
     * The wire whose simulated points pass closest to the ray, if that is within 0.35 blocks,
     * or null.
     */
    public ClientWire pick(Vec3 origin, Vec3 direction, double maxDistance) {
        ClientWire best = null;
        // Starting at 0.35 rejects anything farther. A strictly smaller distance is needed to
        // replace the best, so ties keep the wire met first.
        double bestDist = 0.35;
        for (ClientWire wire : wires.values()) {
            // Quick reject on the bounds box before testing each point.
            if (wire.bounds().distanceToSqr(origin) > maxDistance * maxDistance) {
                continue;
            }
            double d = wire.rayDistance(origin, direction, maxDistance);
            if (d < bestDist) {
                bestDist = d;
                best = wire;
            }
        }
        return best;
    }

    public void clear() {
        wires.clear();
    }

    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        // With no level loaded, the mirror is emptied.
        if (level == null) {
            wires.clear();
            return;
        }
        if (mc.isPaused()) {
            return; // singleplayer pause: do not let the sim run ahead
        }
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        for (ClientWire wire : wires.values()) {
            wire.tick(level, camera);
        }
    }
}
