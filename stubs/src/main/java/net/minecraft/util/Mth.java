// Stand-in for Minecraft's Mth: not the real host.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float wrapDegrees(float d) {
        float w = d % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }
    /** Shortest signed turn from a to b, in (-180, 180]. */
    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float approach(float v, float target, float step) {
        step = Math.abs(step);
        return v < target ? Math.min(v + step, target) : Math.max(v - step, target);
    }
    public static float approachDegrees(float v, float target, float step) { return approach(v, v + degreesDifference(v, target), step); }
}
