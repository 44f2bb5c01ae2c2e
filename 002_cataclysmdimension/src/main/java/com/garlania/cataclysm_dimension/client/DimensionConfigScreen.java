/*
 * A paged screen of on/off toggles for the mod's settings, shown over a parent screen. The widget
 * builder sizes each page to the window height and adds one toggle button per setting on the
 * current page, plus paging, defaults, save and cancel buttons. Changing the page clears the
 * widgets and rebuilds them through the same path. The toggles and the defaults and save buttons
 * are disabled while connected to a remote server. A successful save or cancel returns to the
 * parent.
 */
package com.garlania.cataclysm_dimension.client;

import com.garlania.cataclysm_dimension.CataclysmDimensionModConfig;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DimensionConfigScreen extends Screen {

    private final Screen parent;
    /**
     * Toggles and the defaults button change this map in place; the Save button hands it to save.
     */
    private final Map<CataclysmDimensionModConfig.Setting, Boolean> values =
            CataclysmDimensionModConfig.values();
    /**
     * Kept across rebuilds, so a resize stays on the same page after clamping.
     */
    private int page;
    private boolean saveFailed;

    public DimensionConfigScreen(Screen parent) {
        super(Component.m_237115_("config.cataclysm_dimension.title"));
        this.parent = parent;
    }

    @Override protected void m_7856_() {
        // Rows fit the height left after 155 pixels of header and footer, 25 pixels per row, and
        // there is always at least one; height 480 gives 325 / 25 = 13 rows.
        int rows = Math.max(1, (f_96544_ - 155) / 25);
        // Ceiling division: 30 settings at 13 rows give 42 / 13 = 3 pages.
        int pages = (CataclysmDimensionModConfig.Setting.values().length + rows - 1) / rows;
        // Pulls the page back when a resize leaves fewer pages.
        page = Math.min(page, pages - 1);
        int buttonWidth = Math.min(440, f_96543_ - 30);
        int left = (f_96543_ - buttonWidth) / 2;
        // Settings can only be edited when not connected to a remote server
        boolean remote = f_96541_.m_91089_() != null && !f_96541_.m_91091_();

        // Builds only this page's slice; the last page may hold fewer rows.
        for (int i = page * rows; i < Math.min(CataclysmDimensionModConfig.Setting.values().length, (page + 1) * rows); i++) {
            CataclysmDimensionModConfig.Setting setting = CataclysmDimensionModConfig.Setting.values()[i];
            Button button = Button.m_253074_(label(setting), clicked -> {
                        // Flips the stored value, then refreshes only this button's label.
                        values.put(setting, !values.get(setting));
                        clicked.m_93666_(label(setting));
                    }).m_252987_(left, 60 + (i - page * rows) * 25, buttonWidth, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_(setting.translationKey() + ".tooltip")
                            .m_130946_("\n\n").m_7220_(Component.m_237115_(
                                    "config.cataclysm_dimension.effect." + setting.effect))))
                    .m_253136_();
            button.f_93623_ = !remote;
            m_142416_(button);
        }

        // Previous and next are disabled at the ends; the middle button only shows the position
        // and is never active.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), clicked -> changePage(-1))
                .m_252987_(f_96543_ / 2 - 110, f_96544_ - 64, 35, 20).m_253136_()).f_93623_ = page > 0;
        m_142416_(Button.m_253074_(Component.m_237110_(
                        "config.cataclysm_dimension.page", page + 1, pages), clicked -> {})
                .m_252987_(f_96543_ / 2 - 70, f_96544_ - 64, 140, 20).m_253136_()).f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237113_(">"), clicked -> changePage(1))
                .m_252987_(f_96543_ / 2 + 75, f_96544_ - 64, 35, 20).m_253136_()).f_93623_ = page < pages - 1;
        m_142416_(Button.m_253074_(Component.m_237115_("config.cataclysm_dimension.defaults"), clicked -> {
                    values.putAll(CataclysmDimensionModConfig.defaultValues());
                    // A zero step rebuilds every widget, so labels show the restored values
                    // without changing page.
                    changePage(0);
                }).m_252987_(f_96543_ / 2 - 155, f_96544_ - 35, 100, 20).m_253136_()).f_93623_ = !remote;
        m_142416_(Button.m_253074_(Component.m_237115_("config.cataclysm_dimension.save"), clicked -> {
                    if (CataclysmDimensionModConfig.save(values)) {
                        m_7379_();
                    } else {
                        // The screen stays open, and rendering then shows the failure text in red
                        // in place of the note.
                        saveFailed = true;
                    }
                }).m_252987_(f_96543_ / 2 - 50, f_96544_ - 35, 100, 20).m_253136_())
                .f_93623_ = !remote;
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), clicked -> m_7379_())
                .m_252987_(f_96543_ / 2 + 55, f_96544_ - 35, 100, 20).m_253136_());
    }

    private Component label(CataclysmDimensionModConfig.Setting setting) {
        return Component.m_237115_(setting.translationKey()).m_130946_(": ")
                .m_7220_(Component.m_237115_(values.get(setting)
                        ? "options.on" : "options.off"));
    }

    /**
     * Clears and rebuilds every widget; the builder clamps a page past the end.
     */
    private void changePage(int difference) {
        page += difference;
        m_169413_();
        m_7856_();
    }

    /**
     * Returns to the parent screen without saving.
     */
    @Override public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX,
            int mouseY, float partialTick) {
        // Background first, then widgets, then text drawn over them.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 15, 0xFFFFFF);
        graphics.m_280554_(f_96547_, Component.m_237115_("config.cataclysm_dimension.hint"),
                15, 32, f_96543_ - 30, 0xAAAAAA);
        graphics.m_280554_(f_96547_, Component.m_237115_(saveFailed
                ? "config.cataclysm_dimension.save_failed"
                : "config.cataclysm_dimension.server_note"),
                15, f_96544_ - 88, f_96543_ - 30, saveFailed ? 0xFF5555 : 0xAAAAAA);
    }
}
