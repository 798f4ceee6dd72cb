// Stand-in for the host's Window: a GLFW window handle and its size.
package com.mojang.blaze3d.platform;

public record Window(long handle, int width, int height) {
}
