/*
 * Builds the shop's main panel: a header with credits and the weekly reset countdown, a row of tab
 * buttons, and a content area owned by whichever of four tabs is active. All tabs share the same
 * content rectangle and receive rendering, clicks and scrolls only while active. While the screen
 * is open it registers a sync listener on ClientShopCache, so fresh data refreshes the
 * special-order filter. It clears that listener when removed.
 */
package com.eltavia.gui;

import com.eltavia.gui.tabs.OrdersTab;
import com.eltavia.gui.tabs.SellBoxTab;
import com.eltavia.gui.tabs.ShopTab;
import com.eltavia.gui.tabs.SpecialOrderTab;
import com.eltavia.gui.tabs.WeeklyDealsTab;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EltaViaScreen extends Screen {
    private static final int MAX_PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 230;
    private static final String[] TAB_NAMES = {"Weekly Deals", "Special Order", "Sell Box", "My Orders"};

    private int panelWidth = MAX_PANEL_WIDTH;
    private int panelX;
    private int panelY;

    /**
     * Not reset in init, so rebuilding the widgets after a resize returns to the same tab.
     */
    private int activeTabIndex = 0;
    private ShopTab[] tabs;
    private SpecialOrderTab specialOrderTab;
    private Button[] tabButtons;

    public EltaViaScreen() {
        super(Component.translatable("screen.eltavia.title"));
    }

    @Override
    protected void init() {
        super.init();
        
        // Width follows the window but stays between 320 and 400: a 300-pixel window gives 320,
        // and a 500-pixel window gives 400.
        panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(320, width - 20));
        panelX = (width - panelWidth) / 2;
        panelY = (height - PANEL_HEIGHT) / 2;

        int contentX = panelX + 10;
        int contentY = panelY + 52;
        int contentW = panelWidth - 20;
        int contentH = 168;

        // Created hidden and registered as a screen widget; SpecialOrderTab is the only tab that
        // receives it.
        EditBox searchBox = new EditBox(font, contentX, contentY, (int)(contentW * 0.6), 18, Component.literal("Search items..."));
        searchBox.setHint(Component.literal("Search items..."));
        searchBox.setVisible(false);
        addRenderableWidget(searchBox);

        specialOrderTab = new SpecialOrderTab(font, searchBox, contentX, contentY, contentW, contentH);

        // Array order must match TAB_NAMES, because each button's index selects the tab at the
        // same index.
        tabs = new ShopTab[]{
                new WeeklyDealsTab(font, contentX, contentY, contentW, contentH),
                specialOrderTab,
                new SellBoxTab(font, contentX, contentY, contentW, contentH),
                new OrdersTab(font, contentX, contentY, contentW, contentH)
        };

        tabButtons = new Button[TAB_NAMES.length];
        // Splits the inner width into equal buttons with 4-pixel gaps: a 400-pixel panel gives
        // (400 - 20 - 12) / 4 = 92.
        int btnW = (panelWidth - 20 - (TAB_NAMES.length - 1) * 4) / TAB_NAMES.length;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int index = i;
            tabButtons[i] = addRenderableWidget(Button.builder(Component.literal(TAB_NAMES[i]), btn -> selectTab(index))
                    .bounds(panelX + 10 + i * (btnW + 4), panelY + 26, btnW, 20)
                    .build());
        }

        // Replaces any previous listener; the cache runs it after each sync.
        ClientShopCache.setOnSyncListener(() -> {
            if (specialOrderTab != null) {
                specialOrderTab.refreshFilter();
            }
        });

        selectTab(activeTabIndex);
    }

    private void selectTab(int index) {
        // The null checks cover calls made before init has built the tabs or buttons.
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (i == index) tabs[i].onShow();
                else tabs[i].onHide();
            }
        }
        activeTabIndex = index;
        if (tabButtons != null) {
            for (int i = 0; i < tabButtons.length; i++) {
                // The active tab's button is disabled, so it cannot be clicked again and reads as
                // selected.
                tabButtons[i].active = (i != index);
            }
        }
    }

    @Override
    public void removed() {
        // Clears the listener so later syncs no longer touch this closed screen's tab.
        ClientShopCache.setOnSyncListener(null);
        super.removed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // The panel background is drawn before super so widgets appear above it; the tab content
        // is drawn after super, on top of everything.
        gui.fill(panelX, panelY, panelX + panelWidth, panelY + PANEL_HEIGHT, 0xEE14171D);
        gui.outline(panelX, panelY, panelWidth, PANEL_HEIGHT, 0xFF3A414E);

        gui.text(font, "MC Express", panelX + 12, panelY + 9, 0xFFFFB74D);
        
        String creditsText = "Credits: " + ClientShopCache.getCredits() + " cr";
        String resetText = "Reset: " + ClientShopCache.formatDuration(ClientShopCache.getTicksUntilWeeklyReset());
        // The reset text is right-aligned 10 pixels from the edge, and the credits text ends 12
        // pixels to its left.
        gui.text(font, creditsText, panelX + panelWidth - font.width(creditsText) - font.width(resetText) - 22, panelY + 9, 0xFF4ADE80);
        gui.text(font, resetText, panelX + panelWidth - font.width(resetText) - 10, panelY + 9, 0xFFB0BEC5);

        super.extractRenderState(gui, mouseX, mouseY, partialTick);

        if (tabs != null && activeTabIndex >= 0 && activeTabIndex < tabs.length) {
            tabs[activeTabIndex].extractRenderState(gui, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as the tab buttons and the search box get the click first; the tab only
        // sees clicks they did not handle.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (tabs != null && activeTabIndex >= 0 && activeTabIndex < tabs.length) {
            return tabs[activeTabIndex].mouseClicked(event, doubleClick);
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolls go to the active tab before the widgets, the reverse of the click order.
        if (tabs != null && activeTabIndex >= 0 && activeTabIndex < tabs.length) {
            if (tabs[activeTabIndex].mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
