/*
 * Searches a recipe object graph by reflection, or a JSON recipe tree, for an item reference that
 * the caller's predicates accept, and stops at the first match. scan returns no match at once for
 * classes in the vanilla crafting package. Otherwise it descends through Optionals, maps,
 * iterables, arrays and declared instance fields, sharing one ScanState that counts visits,
 * remembers objects by identity and records when limits, access failures or predicate exceptions
 * cut the search short. The JSON path tests only string primitives under keys that
 * hasItemReferenceField accepts, and it skips keys containing "condition".
 */
package com.belderex.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class RecipeContentScanner {
    /**
     * scanValue tests a value at this depth but does not open it, and flags the scan incomplete;
     * scanJson returns false past this depth without any flag.
     */
    private static final int MAX_DEPTH = 12;
    /**
     * Caps non-null values per scan, counting leaves and repeated instances too, so huge graphs
     * end early with incomplete set.
     */
    private static final int MAX_NODES = 1024;

    private RecipeContentScanner() {
    }

    /**
     * When incomplete is true, parts of the graph were skipped, so matched being false does not
     * prove the item is absent.
     */
    public record ScanResult(boolean matched, boolean incomplete) {
    }

    public static ScanResult scan(Object root, Predicate<ItemStack> stackMatcher, BiPredicate<Object, String> valueMatcher) {
        if (!isCustomRecipe(root)) {
            return new ScanResult(false, false);
        }
        ScanState state = new ScanState();
        // Passing root as true lets the root's own fields be read even when shouldInspectFields
        // would reject its class.
        boolean matched = scanValue(root, "", 0, true, stackMatcher, valueMatcher, state);
        return new ScanResult(matched, state.incomplete);
    }

    public static boolean isCustomRecipe(Object recipe) {
        // A null recipe counts as not custom, so scan reports it as neither matched nor
        // incomplete.
        return recipe != null && !recipe.getClass().getName().startsWith("net.minecraft.world.item.crafting.");
    }

    public static boolean jsonContainsConfiguredItem(JsonElement root, Predicate<String> itemIdMatcher) {
        return scanJson(root, "", false, 0, itemIdMatcher);
    }

    public static boolean hasItemReferenceField(String fieldName) {
        // The match is on substrings of the lowercased name, so "resultItem" or "INPUTS" qualify,
        // while "key" must match exactly.
        String name = fieldName.toLowerCase(Locale.ROOT);
        return name.contains("item")
            || name.contains("ingredient")
            || name.contains("input")
            || name.contains("output")
            || name.contains("result")
            || name.contains("stack")
            || name.contains("product")
            || name.contains("block")
            || name.equals("key");
    }

    private static boolean scanValue(Object value, String fieldName, int depth, boolean root,
            Predicate<ItemStack> stackMatcher, BiPredicate<Object, String> valueMatcher, ScanState state) {
        if (value == null) {
            return false;
        }
        // The count rises before any test, so the 1025th value is never offered to either
        // predicate.
        if (++state.visited > MAX_NODES) {
            state.incomplete = true;
            return false;
        }
        try {
            // ItemStacks go only to stackMatcher; valueMatcher never sees them and their fields
            // are not walked.
            if (value instanceof ItemStack stack) {
                return stackMatcher.test(stack);
            }
            if (valueMatcher.test(value, fieldName)) {
                return true;
            }
        } catch (RuntimeException exception) {
            // A throwing predicate does not end this value's scan; the code falls through to the
            // structural descent below.
            state.incomplete = true;
        }
        // These types are leaves: after valueMatcher has seen them, they are never opened.
        if (value instanceof ItemLike
            || value instanceof Holder<?>
            || value instanceof CharSequence
            || value instanceof Number
            || value instanceof Boolean
            || value instanceof Character
            || value instanceof Enum<?>
            || value instanceof Class<?>
            || value instanceof ClassLoader) {
            return false;
        }
        if (depth >= MAX_DEPTH) {
            state.incomplete = true;
            return false;
        }
        // Tracking is by identity, so a second path to the same instance returns false, while
        // equal but distinct objects are each scanned.
        if (state.visitedObjects.put(value, Boolean.TRUE) != null) {
            return false;
        }
        if (value instanceof Optional<?> optional) {
            // Children keep the parent's fieldName, so elements reached through a field named
            // "inputs" reach valueMatcher under "inputs".
            return optional.isPresent()
                && scanValue(optional.get(), fieldName, depth + 1, false, stackMatcher, valueMatcher, state);
        }
        if (value instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (scanValue(entry.getKey(), fieldName, depth + 1, false, stackMatcher, valueMatcher, state)
                    || scanValue(entry.getValue(), fieldName, depth + 1, false, stackMatcher, valueMatcher, state)) {
                    return true;
                }
                // The recursive call flags only its own overflow, so the loop checks again here to
                // stop iterating siblings.
                if (state.visited > MAX_NODES) {
                    state.incomplete = true;
                    break;
                }
            }
            return false;
        }
        if (value instanceof Iterable<?> iterable) {
            // An exception while iterating abandons the remaining elements and marks the scan
            // incomplete.
            try {
                for (Object element : iterable) {
                    if (scanValue(element, fieldName, depth + 1, false, stackMatcher, valueMatcher, state)) {
                        return true;
                    }
                    if (state.visited > MAX_NODES) {
                        state.incomplete = true;
                        break;
                    }
                }
            } catch (RuntimeException exception) {
                state.incomplete = true;
            }
            return false;
        }
        if (value.getClass().isArray()) {
            // Array.get boxes primitive elements, so an int[] yields Integer leaves.
            int length = Array.getLength(value);
            for (int index = 0; index < length; index++) {
                if (scanValue(Array.get(value, index), fieldName, depth + 1, false, stackMatcher, valueMatcher, state)) {
                    return true;
                }
                if (state.visited > MAX_NODES) {
                    state.incomplete = true;
                    break;
                }
            }
            return false;
        }
        if (!root && !shouldInspectFields(value.getClass())) {
            return false;
        }
        // Walks up the superclass chain so inherited private fields are read too, with the
        // subclass's fields first.
        for (Class<?> type = value.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    // Fields that cannot be made accessible, for example because of module
                    // encapsulation, are skipped and the scan is marked incomplete.
                    if (!field.trySetAccessible()) {
                        state.incomplete = true;
                        continue;
                    }
                    if (scanValue(field.get(value), field.getName(), depth + 1, false, stackMatcher, valueMatcher, state)) {
                        return true;
                    }
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    state.incomplete = true;
                }
                if (state.visited > MAX_NODES) {
                    state.incomplete = true;
                    // This returns rather than breaks so that the outer superclass loop ends as
                    // well.
                    return false;
                }
            }
        }
        return false;
    }

    private static boolean scanJson(JsonElement value, String fieldName, boolean itemContext, int depth,
            Predicate<String> itemIdMatcher) {
        if (value == null || depth > MAX_DEPTH) {
            return false;
        }
        if (value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                // Keys such as "conditions" are skipped along with everything nested under them.
                if (entry.getKey().toLowerCase(Locale.ROOT).contains("condition")) {
                    continue;
                }
                // Item context, once set, holds for all descendants; in {"result":{"id":"x"}},
                // "result" sets it, so the string under "id" is tested.
                boolean nestedItemContext = itemContext || hasItemReferenceField(entry.getKey());
                if (scanJson(entry.getValue(), entry.getKey(), nestedItemContext, depth + 1, itemIdMatcher)) {
                    return true;
                }
            }
            return false;
        }
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                // Array elements keep the enclosing key and its item context.
                if (scanJson(element, fieldName, itemContext, depth + 1, itemIdMatcher)) {
                    return true;
                }
            }
            return false;
        }
        // Numbers, booleans and JSON null are never tested, and neither is any string outside item
        // context.
        if (itemContext && value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isString()) {
                try {
                    return itemIdMatcher.test(primitive.getAsString());
                } catch (RuntimeException ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    private static boolean shouldInspectFields(Class<?> type) {
        String name = type.getName();
        // Excludes JDK, library and platform types from field walking, but classes in the vanilla
        // crafting package are still opened.
        return !name.startsWith("java.")
            && !name.startsWith("javax.")
            && !name.startsWith("jdk.")
            && !name.startsWith("sun.")
            && !name.startsWith("com.google.")
            && !name.startsWith("com.mojang.")
            && !name.startsWith("org.slf4j.")
            && (!name.startsWith("net.minecraft.") || name.startsWith("net.minecraft.world.item.crafting."))
            && !name.startsWith("net.minecraftforge.")
            && !name.startsWith("net.neoforged.");
    }

    private static final class ScanState {
        /**
         * Identity keys keep objects with custom equals or hashCode apart and avoid calling those
         * methods.
         */
        private final IdentityHashMap<Object, Boolean> visitedObjects = new IdentityHashMap<>();
        private int visited;
        private boolean incomplete;
    }
}
