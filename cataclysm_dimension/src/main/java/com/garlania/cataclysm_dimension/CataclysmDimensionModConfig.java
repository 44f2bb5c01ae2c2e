package com.garlania.cataclysm_dimension;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

/** On/off settings, kept in cataclysm_dimension.properties in the config folder. */
public final class CataclysmDimensionModConfig {
    /**
     * Default value; load at mod construction and every successful save overwrite it.
     */
    public static boolean RESET_DIMENSION_IF_NO_PLAYER = true;

    private CataclysmDimensionModConfig() {
    }

    public enum Setting {
        RESET_DIMENSION_IF_NO_PLAYER("next_entry");

        /** Names when a change applies, as the suffix of its description key. */
        public final String effect;

        Setting(String effect) {
            this.effect = effect;
        }

        /**
         * For RESET_DIMENSION_IF_NO_PLAYER this gives
         * "config.cataclysm_dimension.reset_dimension_if_no_player".
         */
        public String translationKey() {
            return "config." + CataclysmDimensionMod.MODID + "." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** A fresh copy of the current values, for editing before a save. */
    public static Map<Setting, Boolean> values() {
        // EnumMap keeps the settings in declaration order.
        Map<Setting, Boolean> values = new EnumMap<>(Setting.class);
        values.put(Setting.RESET_DIMENSION_IF_NO_PLAYER, RESET_DIMENSION_IF_NO_PLAYER);
        return values;
    }

    public static Map<Setting, Boolean> defaultValues() {
        Map<Setting, Boolean> values = new EnumMap<>(Setting.class);
        values.put(Setting.RESET_DIMENSION_IF_NO_PLAYER, true);
        return values;
    }

    /** Writes the values and applies them; false, with nothing applied, when the file cannot be written. */
    public static boolean save(Map<Setting, Boolean> values) {
        Properties properties = new Properties();
        // Keys are the lower-cased enum names, the same ones load reads back.
        values.forEach((setting, value) -> properties.setProperty(setting.name().toLowerCase(Locale.ROOT), value.toString()));
        try {
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file())) {
                properties.store(writer, null);
            }
        } catch (IOException exception) {
            LogUtils.getLogger().error("Cannot save {}", file(), exception);
            return false;
        }
        // Applied only after the write succeeded, so memory matches the file.
        apply(values);
        return true;
    }

    /** Reads the saved values, when a file exists; missing ones keep their defaults. */
    static void load() {
        Properties properties = new Properties();
        if (Files.exists(file())) {
            try (Reader reader = Files.newBufferedReader(file())) {
                properties.load(reader);
            } catch (IOException exception) {
                // Keys read before the error still apply; the rest keep their defaults.
                LogUtils.getLogger().error("Cannot read {}", file(), exception);
            }
        }
        Map<Setting, Boolean> values = defaultValues();
        // Any value other than "true", in any case, reads as false, so a mistyped value turns a
        // setting off instead of restoring its default.
        values.replaceAll((setting, value) -> Boolean.parseBoolean(
                properties.getProperty(setting.name().toLowerCase(Locale.ROOT), value.toString())));
        apply(values);
    }

    private static void apply(Map<Setting, Boolean> values) {
        // The map must hold every setting; a missing one unboxes null and throws.
        RESET_DIMENSION_IF_NO_PLAYER = values.get(Setting.RESET_DIMENSION_IF_NO_PLAYER);
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(CataclysmDimensionMod.MODID + ".properties");
    }
}
