package dev.synetia.mre.builders.states;

/** Stand-in for the render library's corner radius state. */
public record QuadRadiusState(float radius) {
    public static final QuadRadiusState NO_ROUND = new QuadRadiusState(0f);
}
