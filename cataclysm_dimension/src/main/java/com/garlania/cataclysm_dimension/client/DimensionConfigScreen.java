/*
 * Shows the mod's boolean settings as toggle buttons, as many per page as the screen height
 * allows, with paging, restore-defaults, save and cancel controls. Toggles edit a working copy of
 * the settings map, which is written out only when save succeeds. Every page change or reset
 * clears the widgets and runs init again, so the layout and labels are always rebuilt from the
 * current page and values. When connected to a server that is not the integrated one, the toggles,
 * defaults and save buttons are disabled, so values can only be viewed.
 */
package com.garlania.cataclysm_dimension.client;

import com.garlania.cataclysm_dimension.CataclysmDimensionModConfig;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Paged screen of on/off configuration switches. */
public final class DimensionConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Working copy edited by the toggles and passed to save; cancel discards it.
     */
    private final Map<CataclysmDimensionModConfig.Setting, Boolean> values = CataclysmDimensionModConfig.values();
    private int page;
    /**
     * Once set, render swaps the server note for the red save-failed message.
     */
    private boolean saveFailed;

    public DimensionConfigScreen(Screen parent) {
        super(Component.translatable("config.cataclysm_dimension.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Height left after the header and footer, divided into rows of 25 pixels, with at least
        // one row; for example, height 300 gives (300 - 155) / 25 = 5 rows.
        int rows = Math.max(1, (height - 155) / 25);
        // Ceiling division; for example, 12 settings at 5 rows per page make 3 pages.
        int pages = (CataclysmDimensionModConfig.Setting.values().length + rows - 1) / rows;
        // Clamps the page when a resize leaves fewer pages than before.
        page = Math.min(page, pages - 1);
        int width = Math.min(440, this.width - 30);
        int left = (this.width - width) / 2;
        // True only for a remote server connection, not for single-player.
        boolean server = minecraft.getCurrentServer() != null && !minecraft.hasSingleplayerServer();

        for (int i = page * rows; i < Math.min(CataclysmDimensionModConfig.Setting.values().length,
                (page + 1) * rows); i++) {
            var setting = CataclysmDimensionModConfig.Setting.values()[i];
            // Each button sits in its slot on the page, 25 pixels apart starting at y 60; clicking
            // flips the working value and relabels only this button.
            Button button = addRenderableWidget(Button.builder(label(setting), clicked -> {
                values.put(setting, !values.get(setting));
                clicked.setMessage(label(setting));
            }).bounds(left, 60 + (i - page * rows) * 25, width, 20)
                    .tooltip(Tooltip.create(Component.translatable(setting.translationKey() + ".tooltip")
                            .append("\n\n").append(Component.translatable(
                                    "config.cataclysm_dimension.effect." + setting.effect))))
                    .build());
            // Set after build so tooltips still show on disabled buttons.
            button.active = !server;
        }

        Button previous = addRenderableWidget(Button.builder(Component.literal("<"), pressed -> changePage(-1))
                .bounds(this.width / 2 - 110, height - 64, 35, 20).build());
        previous.active = page > 0;
        // A disabled button used as a page-number display.
        Button label = addRenderableWidget(Button.builder(Component.translatable(
                        "config.cataclysm_dimension.page", page + 1, pages), pressed -> {})
                .bounds(this.width / 2 - 70, height - 64, 140, 20).build());
        label.active = false;
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), pressed -> changePage(1))
                .bounds(this.width / 2 + 75, height - 64, 35, 20).build());
        next.active = page < pages - 1;

        Button defaults = addRenderableWidget(Button.builder(
                        Component.translatable("config.cataclysm_dimension.defaults"), pressed -> {
                            // Resets only the working copy; changePage(0) rebuilds the widgets on
                            // the same page so labels show the new values.
                            values.putAll(CataclysmDimensionModConfig.defaultValues());
                            changePage(0);
                        })
                .bounds(this.width / 2 - 155, height - 35, 100, 20).build());
        defaults.active = !server;
        Button save = addRenderableWidget(Button.builder(Component.translatable("config.cataclysm_dimension.save"), pressed -> {
            // On failure the screen stays open so the edits are kept.
            if (CataclysmDimensionModConfig.save(values)) {
                onClose();
            } else {
                saveFailed = true;
            }
        }).bounds(this.width / 2 - 50, height - 35, 100, 20).build());
        save.active = !server;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), pressed -> onClose())
                .bounds(this.width / 2 + 55, height - 35, 100, 20).build());
    }

    private Component label(CataclysmDimensionModConfig.Setting setting) {
        return Component.translatable(setting.translationKey()).append(": ")
                .append(Component.translatable(values.get(setting) ? "options.on" : "options.off"));
    }

    /**
     * Widgets must be cleared first, or init would add a second set on top of the old ones.
     */
    private void changePage(int delta) {
        page += delta;
        clearWidgets();
        init();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xffffff);
        graphics.drawWordWrap(font, Component.translatable("config.cataclysm_dimension.hint"),
                15, 32, width - 30, 0xaaaaaa);
        // The footer line shows the server note normally, and the save error in red after a failed
        // save.
        graphics.drawWordWrap(font, Component.translatable(saveFailed
                        ? "config.cataclysm_dimension.save_failed"
                        : "config.cataclysm_dimension.server_note"),
                15, height - 88, width - 30, saveFailed ? 0xff5555 : 0xaaaaaa);
    }
}
