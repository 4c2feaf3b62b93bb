package net.minecraft;

/** Stand-in for the game's texture; it knows the id it is registered under. */
public class class_1044 {
    public class_2960 id;
}
