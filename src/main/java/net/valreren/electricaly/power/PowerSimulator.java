package net.valreren.electricaly.power;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Evaluates a network of {@link Node}s that exchange signal strengths.
 *
 * <p>The evaluation propagates changed outputs to the inputs they drive, recomputing each
 * affected node, until nothing changes or a hard update cap is reached.
 *
 * <p>Power demand is computed after the signal settles: each node's demand is its own usage plus
 * its share of the demand of the nodes it powers.
 */
public final class PowerSimulator {

    /** A machine participating in the network. */
    public interface Node {
        int inputCount();

        int outputCount();

        /** Clear all cached inputs. */
        void resetInputs();

        /**
         * Cache a signal for one input.
         *
         * @return true if the input changed
         */
        boolean setInput(int slot, int strength);

        /** Recompute every output from the cached inputs (plus local state such as power). */
        void computeOutputs();

        int getInput(int slot);

        int getOutput(int slot);

        /** Power this machine draws while powered. */
        int getUsage();

        /** Whether an input consumes grid power or is a plain signal input. */
        boolean isPowerInput(int slot);

        /** Total demand computed for this node after the network has settled. */
        void setDemand(int demand);
    }

    /** The node and input slot reached through one of a node's outputs. */
    public record Link<N>(N target, int slot) {
    }

    /** Resolves which input (if any) an output drives. */
    public interface Links<N extends Node> {
        @Nullable
        Link<N> target(N node, int output);
    }

    private PowerSimulator() {
    }

    /** Runs the network until it is stable or the update cap is hit. @return how many node updates it took */
    public static <N extends Node> int evaluate(Collection<N> nodes, Links<N> links) {
        // Every node starts from empty inputs and computes outputs from its own state, so nothing
        // stale from an earlier run reaches the queue.
        for (N node : nodes) {
            node.resetInputs();
            node.computeOutputs();
        }

        // Each node is queued once up front so its outputs are pushed at least once, even where no
        // input will ever change.
        ArrayDeque<N> queue = new ArrayDeque<>(nodes);
        int updates = 0;
        // The cap ends networks that never settle; for example, 10 nodes allow 10 * 16 + 64 = 224
        // updates.
        int maxUpdates = nodes.size() * 16 + 64;

        while (!queue.isEmpty() && updates < maxUpdates) {
            N node = queue.poll();
            updates++;

            for (int i = 0; i < node.outputCount(); i++) {
                Link<N> target = links.target(node, i);
                if (target == null) continue;
                // Only a changed input re-queues its target, so propagation stops once values
                // repeat. The target recomputes at once, so whenever it is polled it pushes its
                // latest outputs.
                if (target.target().setInput(target.slot(), node.getOutput(i))) {
                    target.target().computeOutputs();
                    queue.add(target.target());
                }
            }
        }

        // Each node's demand includes what flows on to the consumers downstream of it.
        Map<N, Integer> demands = new HashMap<>();
        // The cache is shared across roots so each node's demand is computed once. Each root gets
        // a fresh path set.
        for (N node : nodes) {
            node.setDemand(demand(node, links, demands, new HashSet<>()));
        }
        return updates;
    }

    private static <N extends Node> int demand(
            N node, Links<N> links, Map<N, Integer> cache, Set<N> path
    ) {
        Integer cached = cache.get(node);
        // A cached total is returned before the loop check, so a node finished in an earlier walk
        // is never treated as a loop.
        if (cached != null) return cached;

        // A node already on the current path is a feedback loop; it adds nothing again.
        if (!path.add(node)) return 0;

        int total = node.getUsage();
        for (int i = 0; i < node.outputCount(); i++) {
            int outgoing = node.getOutput(i);
            // An output carrying no signal draws no demand from downstream.
            if (outgoing <= 0) continue;

            var target = links.target(node, i);
            if (target == null) continue;

            N consumer = target.target();
            int downstream = demand(consumer, links, cache, path);
            // The contribution never exceeds the signal sent; outgoing 5 with a share of 8 adds 5.
            total += Math.min(outgoing, share(consumer, target.slot(), downstream));
        }

        // Leaving the path on exit lets a node reached by two separate branches count for both.
        path.remove(node);
        cache.put(node, total);
        return total;
    }

    /** A shared consumer charges a power slot only its proportion of the total drain. */
    static int share(Node consumer, int slot, int demand) {
        int incoming = consumer.getInput(slot);
        if (incoming <= 0) return 0;
        // A plain signal input charges a flat 1, whatever the downstream demand.
        if (!consumer.isPowerInput(slot)) return 1;

        // This is a long so that summing many int inputs cannot overflow.
        long active = 0;
        for (int i = 0; i < consumer.inputCount(); i++) {
            if (consumer.isPowerInput(i)) active += Math.max(0, consumer.getInput(i));
        }
        if (active <= 0) return 0;
        // For example, demand 9, incoming 4 and active 12 give round(9 * 4 / 12) = 3. The result
        // is capped at the slot's own input.
        return (int) Math.min(incoming, Math.round(demand * (double) incoming / active));
    }
}
