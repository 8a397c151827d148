// Stand-in for Minecraft's ItemParser: reads "ns:path" then optionally "[custom_name='json',item_name='json']".
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemParser {
    private final CommandBuildContext context;

    public ItemParser(CommandBuildContext context) { this.context = context; }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = readId(reader);
        Registry<Item> items = context.registryAccess().registryOrThrow(Registries.ITEM);
        if (!items.containsKey(id)) throw error("Unknown item '" + id + "'", reader);
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                ResourceLocation key = readId(reader);
                // Only custom_name and item_name are recognised and any other key fails, whereas
                // Minecraft's parser accepts every registered component type.
                DataComponentType<Component> type = switch (key.toString()) {
                    case "minecraft:custom_name" -> DataComponents.CUSTOM_NAME;
                    case "minecraft:item_name" -> DataComponents.ITEM_NAME;
                    default -> throw error("Unknown component '" + key + "'", reader);
                };
                reader.expect('=');
                String json = reader.readQuotedString();
                try {
                    components.put(type, Component.Serializer.fromJson(json, context.registryAccess()));
                } catch (RuntimeException e) {
                    throw error("Malformed '" + key + "' component: " + e.getMessage(), reader);
                }
                if (reader.canRead() && reader.peek() == ',') reader.skip();
                else break;
            }
            reader.expect(']');
        }
        return new ItemResult(items.get(id), components);
    }

    private static ResourceLocation readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_.-/:".indexOf(reader.peek()) >= 0) reader.skip();
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null || start == reader.getCursor()) throw error("Invalid ID", reader);
        return id;
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    public record ItemResult(Item item, Map<DataComponentType<?>, Object> components) {}
}
