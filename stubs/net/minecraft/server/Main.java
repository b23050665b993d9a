// Stand-in for the game's dedicated server: starts the mod as Forge does, then runs a console for one operator.
package net.minecraft.server;

import com.belderex.ItemRemover;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class Main {
    public final Level level = new Level();
    public final ServerPlayer player = new ServerPlayer(level);
    public final RecipeManager recipes = new RecipeManager();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private static final Pattern RECIPE_FILE = Pattern.compile("([^/]+)/recipes/(.+)\\.json");
    private final Path gameDir;

    /**
     * Unlike the game's server start, this runs only the mod's construction, its register and
     * command events, recipe loading and a login event, then reads player.json if present.
     */
    public Main(Path gameDir) throws IOException {
        this.gameDir = Files.createDirectories(gameDir);
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        new ItemRemover(new FMLJavaModLoadingContext(modBus));
        modBus.post(new RegisterEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        recipes.m_5787_(readRecipes(gameDir.resolve("data")), null, null);
        System.out.println(recipes.m_44051_().size() + " recipes loaded");

        Path saved = gameDir.resolve("player.json");
        if (Files.exists(saved)) {
            JsonObject slots = JsonParser.parseString(Files.readString(saved)).getAsJsonObject();
            compartments().forEach((name, compartment) -> {
                for (int slot = 0; slot < compartment.size(); slot++) {
                    compartment.set(slot, ItemStack.m_41712_((CompoundTag) toTag(slots.getAsJsonArray(name).get(slot))));
                }
            });
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("The operator joined");
    }

    /**
     * The game's main parses command-line options. Here the only argument is the game directory,
     * run by default, and console lines run until stop or the end of input.
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        Main server = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.execute(line.trim());
            } catch (Exception exception) {
                System.out.println("Error: " + exception.getMessage());
            }
        }
        server.save();
    }

    public void execute(String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "give" -> {
                String[] give = line.split("\\s+", 4);
                ItemStack stack = new ItemStack(item(give[1]), give.length > 2 ? Integer.parseInt(give[2]) : 1);
                if (give.length > 3) stack.m_41751_((CompoundTag) toTag(JsonParser.parseString(give[3])));
                if (!player.m_150109_().m_36054_(stack)) throw new IllegalStateException("No free main slot");
                System.out.println("Gave " + describe(stack));
            }
            case "enchant" -> {
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(words[1]));
                if (enchantment == null) throw new IllegalArgumentException("Unknown enchantment " + words[1]);
                ItemStack stack = player.m_150109_().f_35974_.stream().filter(slot -> !slot.m_41619_()).findFirst()
                        .orElseThrow(() -> new IllegalStateException("Nothing to enchant"));
                stack.m_41663_(enchantment, words.length > 2 ? Integer.parseInt(words[2]) : 1);
                System.out.println("Enchanted " + describe(stack));
            }
            case "inv" -> compartments().forEach((name, compartment) -> {
                for (int slot = 0; slot < compartment.size(); slot++) {
                    if (!compartment.get(slot).m_41619_()) System.out.println(name + " " + slot + ": " + describe(compartment.get(slot)));
                }
            });
            case "tick" -> {
                tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                System.out.println("Ticked; " + level.entities.size() + " item entities lie in the level");
            }
            case "respawn" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            case "dimension" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
            case "loot" -> {
                ResourceLocation id = new ResourceLocation(words[1]);
                Path file = gameDir.resolve("data/" + id.namespace() + "/loot_tables/" + id.path() + ".json");
                LootTable table = new LootTable(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                System.out.println("Rolled " + table.m_230922_(new LootContext()).stream().map(this::describe).toList());
            }
            case "villager" -> {
                if (words.length % 2 == 0) throw new IllegalArgumentException("villager takes pairs of <costA> <result>");
                List<MerchantOffer> trades = new ArrayList<>();
                for (int i = 1; i < words.length; i += 2) {
                    trades.add(new MerchantOffer(new ItemStack(item(words[i])), ItemStack.f_41583_, new ItemStack(item(words[i + 1]))));
                }
                new Villager(trades).m_6616_().forEach(offer ->
                        System.out.println("Offer " + describe(offer.m_45352_()) + " -> " + describe(offer.m_45368_())));
            }
            case "recipes" -> recipes.m_44051_().forEach(recipe -> System.out.println(recipe.m_6423_()));
            default -> {
                // Only slash-prefixed lines reach the dispatcher here; the game's console sends
                // unprefixed lines to its commands too.
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown command " + words[0]);
                CommandSourceStack source = new CommandSourceStack(player, 4);
                try {
                    commands.execute(line.substring(1), source);
                } finally {
                    source.sent.forEach(System.out::println);
                }
            }
        }
    }

    /**
     * A tick here runs only the player and the item entities, not a whole world.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.m_8119_();
            for (Entity entity : List.copyOf(level.entities)) {
                if (entity instanceof ItemEntity item) {
                    item.m_8119_();
                    if (item.m_20280_(player) < 1) item.m_6123_(player);
                }
            }
            level.entities.removeIf(Entity::m_213877_);
        }
    }

    /**
     * The inventory goes to player.json as JSON; the game saves player data as NBT.
     */
    public void save() throws IOException {
        JsonObject slots = new JsonObject();
        compartments().forEach((name, compartment) -> {
            JsonArray saved = new JsonArray();
            compartment.forEach(stack -> saved.add(toJson(stack.m_41739_(new CompoundTag()))));
            slots.add(name, saved);
        });
        Files.writeString(gameDir.resolve("player.json"), slots.toString());
        System.out.println("Saved the operator's inventory");
    }

    private Map<String, List<ItemStack>> compartments() {
        return new TreeMap<>(Map.of("main", player.m_150109_().f_35974_, "armor", player.m_150109_().f_35975_,
                "offhand", player.m_150109_().f_35976_));
    }

    private String describe(ItemStack stack) {
        String tooltip = stack.m_41651_(player, null).stream().map(Component::getString).collect(Collectors.joining(" | "));
        return stack.m_41613_() + "x [" + tooltip + "]" + (stack.m_41783_() != null ? " " + toJson(stack.m_41783_()) : "");
    }

    private static Item item(String id) {
        return CraftingRecipe.itemFromJson(JsonParser.parseString("{item: '" + id + "'}").getAsJsonObject());
    }

    private static Map<ResourceLocation, JsonElement> readRecipes(Path data) throws IOException {
        Map<ResourceLocation, JsonElement> recipeJson = new LinkedHashMap<>();
        if (!Files.isDirectory(data)) return recipeJson;
        try (Stream<Path> files = Files.walk(data).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Matcher id = RECIPE_FILE.matcher(data.relativize(file).toString().replace(File.separatorChar, '/'));
                if (id.matches()) recipeJson.put(new ResourceLocation(id.group(1), id.group(2)), JsonParser.parseString(Files.readString(file)));
            }
        }
        return recipeJson;
    }

    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> tag.m_128365_(entry.getKey(), toTag(entry.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(toTag(element)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        return value.isNumber() ? new IntTag(value.getAsInt()) : new StringTag(value.getAsString());
    }

    private static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject json = new JsonObject();
            compound.m_128431_().forEach(key -> json.add(key, toJson(compound.m_128423_(key))));
            return json;
        }
        if (tag instanceof ListTag list) {
            JsonArray json = new JsonArray();
            list.forEach(element -> json.add(toJson(element)));
            return json;
        }
        return tag instanceof IntTag number ? new JsonPrimitive(number.value()) : new JsonPrimitive(((StringTag) tag).value());
    }
}
