// Stand-in for the dedicated server's main: loads the mod as the loader would, starts the
// stand-in server in the directory given (default "run") and reads console verbs, one a line.
package net.minecraft.server;

import dev.raldalia.playerstatus.PlayerStatusMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    private static final String VERBS = "Verbs: join NAME | leave NAME | cmd NAME|console COMMAND | suggest NAME PARTIAL"
            + " | chat NAME TEXT | move NAME DX DY DZ | tick N | tablist | stop";

    private Main() {
    }

    /**
     * Unlike Minecraft's Main, this reads no server.properties or eula.txt and loads no world; it
     * only feeds the verbs below to the server.
     */
    public static void main(String[] args) throws IOException {
        Path directory = Files.createDirectories(Path.of(args.length > 0 ? args[0] : "run"));
        new PlayerStatusMod();
        MinecraftServer server = new MinecraftServer(directory);
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null && !line.equals("stop")) {
            String[] words = line.split(" ", 3);
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1]);
                    case "leave" -> server.leave(words[1]);
                    case "cmd" -> server.runCommand(words[1], words[2]);
                    case "suggest" -> System.out.println("[suggest] " + String.join(" ", server.suggest(words[1], words[2])));
                    case "chat" -> server.chat(words[1], words[2]);
                    case "move" -> {
                        String[] delta = words[2].split(" ");
                        server.move(words[1], Double.parseDouble(delta[0]), Double.parseDouble(delta[1]), Double.parseDouble(delta[2]));
                    }
                    case "tick" -> server.tick(Integer.parseInt(words[1]));
                    case "tablist" -> server.tabList().forEach(System.out::println);
                    default -> System.out.println(VERBS);
                }
            } catch (IndexOutOfBoundsException | NumberFormatException exception) {
                System.out.println(VERBS);
            } catch (IllegalArgumentException exception) {
                System.out.println(exception.getMessage());
            }
        }
        server.stop();
    }
}
