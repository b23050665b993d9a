// Stand-in for Forge's paths: the config folder under the game folder, by default the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("");

    public static void loadAbsolutePaths(Path rootPath) {
        gameDir = rootPath;
    }

    public Path get() {
        return gameDir.resolve("config").toAbsolutePath();
    }
}
