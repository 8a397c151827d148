// Stand-in for Minecraft's Component: styled text with siblings, and its JSON reader.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /**
     * Returns the literal text; Minecraft's Component returns a ComponentContents object here.
     */
    String getContents();
    Style getStyle();
    List<Component> getSiblings();

    /** The plain text of this component and its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default FormattedCharSequence getVisualOrderText() {
        String text = getString();
        return () -> text;
    }

    default MutableComponent copy() {
        MutableComponent c = new MutableComponent(getContents()).setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent empty() { return new MutableComponent(""); }

    /** Reads JSON text: a string, an object with text/color/bold/italic/extra, or an array. */
    class Serializer {
        private Serializer() {}

        public static MutableComponent fromJson(String json, RegistryAccess access) {
            return fromJson(JsonParser.parseString(json), access);
        }

        public static MutableComponent fromJson(JsonElement json, RegistryAccess access) {
            if (json == null || json.isJsonNull()) return null;
            if (json.isJsonPrimitive()) return literal(json.getAsString());
            if (json.isJsonArray()) {
                JsonArray arr = json.getAsJsonArray();
                if (arr.isEmpty()) throw new IllegalArgumentException("Invalid chat component: empty array");
                MutableComponent first = fromJson(arr.get(0), access);
                for (int i = 1; i < arr.size(); i++) first.append(fromJson(arr.get(i), access));
                return first;
            }
            JsonObject obj = json.getAsJsonObject();
            // Objects need a text key here; Minecraft also reads translate, score, selector,
            // keybind and nbt contents.
            if (!obj.has("text")) throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
            MutableComponent c = literal(obj.get("text").getAsString());
            Style style = Style.EMPTY;
            if (obj.has("color")) {
                String color = obj.get("color").getAsString();
                ChatFormatting f = ChatFormatting.getByName(color);
                if (f != null) style = style.withColor(f);
                else if (color.startsWith("#")) style = style.withColor(Integer.parseInt(color.substring(1), 16));
                else throw new IllegalArgumentException("Invalid color name: " + color);
            }
            if (obj.has("bold")) style = style.withBold(obj.get("bold").getAsBoolean());
            if (obj.has("italic")) style = style.withItalic(obj.get("italic").getAsBoolean());
            c.setStyle(style);
            if (obj.has("extra")) {
                for (JsonElement e : obj.getAsJsonArray("extra")) c.append(fromJson(e, access));
            }
            return c;
        }
    }
}
