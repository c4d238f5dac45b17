/*
 * Lets the player filter the client-cached catalog through a search box passed in by the caller,
 * pick one entry and a quantity, preview the shipping estimate, and send a special-order packet.
 * The filtered list, scroll offset, selected entry and quantity are shared state. The search
 * responder and onShow rebuild the list, rendering clamps the scroll offset and draws from the
 * list, and clicks change the selection or quantity or send the order. Rendering and click
 * handling compute the same layout separately: the list takes the left 60% and details take the
 * rest. Any change to the geometry must be made in both places.
 */
package com.eltavia.gui.tabs;

import com.eltavia.gui.ClientShopCache;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;
import com.eltavia.shop.OrderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * "Special Order" tab — browse the server catalog of orderable items
 * and place delivery orders with tiered shipping.
 *
 * <p>All geometry-dependent code uses absolute x/y/width/height.</p>
 */
public class SpecialOrderTab implements ShopTab {

    /**
     * Row pitch in pixels; the visible row count is listH / 22, so a listH of 176 gives 8 rows.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Choices for the quantity buttons. selectedQty always holds one of these values and starts at
     * 1.
     */
    private static final int[] QUANTITIES = {1, 16, 64};

    private final Font font;
    private final EditBox searchBox;
    private final int x, y, width, height;

    /**
     * Catalog entries matching the current query, in cache order. The list is cleared and rebuilt
     * on every refreshFilter call.
     */
    private final List<EltaViaPayloads.CatalogEntry> filtered = new ArrayList<>();
    /**
     * Index of the first filtered entry that is drawn. Rendering and scrolling keep it within
     * 0..size-visibleRows.
     */
    private int scrollOffset = 0;

    // Selection
    private EltaViaPayloads.CatalogEntry selected = null;
    private int selectedQty = 1;

    public SpecialOrderTab(Font font, EditBox searchBox, int x, int y, int width, int height) {
        this.font = font;
        this.searchBox = searchBox;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // Any change to the search text jumps back to the top and refilters, so an old offset
        // never points past a shorter list.
        searchBox.setResponder(text -> {
            scrollOffset = 0;
            refreshFilter();
        });

        // Fills the list from whatever catalog is cached now; onShow refreshes again to pick up
        // later catalog updates.
        refreshFilter();
    }

    /**
     * Matches case-insensitively (Locale.ROOT) on display name, item id or enchantment spec; an
     * empty or whitespace-only query keeps every entry. The selection is only replaced when it is
     * null, so a selected entry stays in the details panel even if the new filter hides it from
     * the list.
     */
    public void refreshFilter() {
        filtered.clear();
        String query = searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        for (EltaViaPayloads.CatalogEntry entry : ClientShopCache.getCatalog()) {
            if (query.isEmpty()
                    || entry.displayName().toLowerCase(Locale.ROOT).contains(query)
                    || entry.itemId().toString().toLowerCase(Locale.ROOT).contains(query)
                    || entry.enchantmentSpec().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(entry);
            }
        }
        // Auto-selects the first match when nothing is selected yet, for example when the catalog
        // first arrives.
        if (selected == null && !filtered.isEmpty()) {
            selected = filtered.getFirst();
        }
    }

    @Override
    public void onShow() {
        // The search box is shared with the caller rather than created here, so this tab shows it
        // while active and hides it again in onHide.
        searchBox.setVisible(true);
        refreshFilter();
    }

    @Override
    public void onHide() {
        searchBox.setVisible(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Both panels start 24px below y. For example, width 300 gives listW 180, detailX = x +
        // 188 and detailW 112.
        int listW = (int)(width * 0.6);
        int listY = y + 24;
        int listH = height - 24;
        int detailX = x + listW + 8;
        int detailW = width - listW - 8;

        gui.fill(x, listY, x + listW, listY + listH, 0xFF1A1D24);
        gui.outline(x, listY, listW, listH, 0xFF3A414E);

        Level level = Minecraft.getInstance().level;
        // With no level loaded this stays null and is still passed to createOrderStack.
        RegistryAccess ra = level != null ? level.registryAccess() : null;

        // An empty cache means the catalog has not arrived yet; a non-empty cache with no matches
        // means the query filtered everything out.
        if (filtered.isEmpty()) {
            gui.centeredText(font,
                    ClientShopCache.getCatalog().isEmpty() ? "Loading catalog..." : "No matching items",
                    x + listW / 2, listY + listH / 2 - 4, 0xFFAAAAAA);
        } else {
            int visibleRows = Math.max(1, listH / ROW_HEIGHT);
            int maxScroll = Math.max(0, filtered.size() - visibleRows);
            // Clamped here because the list may have shrunk since the last scroll, for example
            // after a refilter.
            scrollOffset = Math.min(scrollOffset, maxScroll);

            for (int i = 0; i < visibleRows && (i + scrollOffset) < filtered.size(); i++) {
                EltaViaPayloads.CatalogEntry entry = filtered.get(i + scrollOffset);
                int rowY = listY + i * ROW_HEIGHT;

                // Compares by item id and enchantment spec rather than by reference, so an equal
                // entry from a rebuilt list still shows as selected.
                boolean isSelected = selected != null
                        && selected.itemId().equals(entry.itemId())
                        && selected.enchantmentSpec().equals(entry.enchantmentSpec());
                boolean hovered = mouseX >= x && mouseX < x + listW && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
                // A value of 0 means no fill; the selected highlight takes priority over the hover
                // highlight.
                int bg = isSelected ? 0xFF2D436E : (hovered ? 0xFF262B36 : 0);
                if (bg != 0) {
                    gui.fill(x + 1, rowY, x + listW - 1, rowY + ROW_HEIGHT - 1, bg);
                }

                ItemStack stack = PriceRegistry.createOrderStack(ra, entry.itemId(), entry.enchantmentSpec(), 1);
                if (!stack.isEmpty()) {
                    gui.item(stack, x + 4, rowY + 3);
                }

                String priceText = entry.buyPrice() + " cr";
                // Name width is the list width minus 34px for the icon and margins and minus the
                // price width, but never below 20px.
                int maxNameW = listW - 34 - font.width(priceText);
                String name = ShopTab.trimWithEllipsis(font, entry.displayName(), Math.max(20, maxNameW));

                gui.text(font, name, x + 24, rowY + 7, 0xFFFFFFFF);
                gui.text(font, priceText, x + listW - font.width(priceText) - 6, rowY + 7, 0xFFFFD54F);

                // The full name is shown as a tooltip only when trimming actually shortened it.
                if (hovered && !name.equals(entry.displayName())) {
                    gui.setComponentTooltipForNextFrame(font,
                            List.of(Component.literal(entry.displayName())), mouseX, mouseY);
                }
            }
        }

        gui.fill(detailX, listY, detailX + detailW, listY + listH, 0xFF1F242D);
        gui.outline(detailX, listY, detailW, listH, 0xFF3A414E);

        // Everything below needs a selection, so the details panel stops here with only a prompt.
        if (selected == null) {
            gui.centeredText(font, "Select an item", detailX + detailW / 2, listY + 20, 0xFFAAAAAA);
            return;
        }

        ItemStack stack = PriceRegistry.createOrderStack(ra, selected.itemId(), selected.enchantmentSpec(), 1);
        if (!stack.isEmpty()) {
            gui.item(stack, detailX + 8, listY + 8);
        }

        String itemName = ShopTab.trimWithEllipsis(font, selected.displayName(), Math.max(20, detailW - 34));
        gui.text(font, itemName, detailX + 28, listY + 12, 0xFFFFFFFF);
        // The hover area covers the icon and name header, so a trimmed name shows in full on
        // hover.
        boolean hoveredHeader = mouseX >= detailX + 6 && mouseX < detailX + detailW - 4
                && mouseY >= listY + 6 && mouseY < listY + 26;
        if (hoveredHeader && !itemName.equals(selected.displayName())) {
            gui.setComponentTooltipForNextFrame(font,
                    List.of(Component.literal(selected.displayName())), mouseX, mouseY);
        }

        // The estimate is recomputed every frame from unit price and chosen quantity; the click
        // handler repeats the same call before ordering.
        OrderManager.ShippingEstimate est = OrderManager.estimateShipping(selected.buyPrice(), selectedQty);

        int textY = listY + 30;
        gui.text(font, "Tier: " + est.tierName(), detailX + 8, textY, 0xFFB0BEC5);
        gui.text(font, "Delivery: " + est.days() + " day(s)", detailX + 8, textY + 11, 0xFFB0BEC5);
        gui.text(font, "Subtotal: " + est.subtotal() + " cr", detailX + 8, textY + 22, 0xFFE0E0E0);
        gui.text(font, "Shipping: " + est.shippingFee() + " cr", detailX + 8, textY + 33, 0xFFFFB74D);
        gui.text(font, "Total: " + est.totalCost() + " cr", detailX + 8, textY + 45, 0xFFFFD54F);

        // Button width example: detailW 112 gives (112 - 24) / 3 = 29, so buttons start at detailX
        // + 8, +41 and +74 with 4px gaps.
        int qBtnW = (detailW - 24) / QUANTITIES.length;
        int qBtnY = listY + 92;
        for (int i = 0; i < QUANTITIES.length; i++) {
            int q = QUANTITIES[i];
            int bx = detailX + 8 + i * (qBtnW + 4);
            int bg = selectedQty == q ? 0xFF2563EB : 0xFF2C3340;
            gui.fill(bx, qBtnY, bx + qBtnW, qBtnY + 18, bg);
            gui.outline(bx, qBtnY, qBtnW, 18, selectedQty == q ? 0xFF60A5FA : 0xFF4B5563);
            gui.centeredText(font, q + "x", bx + qBtnW / 2, qBtnY + 5, 0xFFFFFFFF);
        }

        // The order button sits 26px above the bottom of the panel, whatever the panel height.
        int orderBtnY = listY + listH - 26;
        // Compares the cached credit balance against the total. Here it only changes the button
        // look and label; the click handler checks again.
        boolean canAfford = ClientShopCache.getCredits() >= est.totalCost();
        boolean hoveredOrder = mouseX >= detailX + 8 && mouseX < detailX + detailW - 8
                && mouseY >= orderBtnY && mouseY < orderBtnY + 20;
        int btnBg = !canAfford ? 0xFF333333 : (hoveredOrder ? 0xFF16A34A : 0xFF15803D);
        gui.fill(detailX + 8, orderBtnY, detailX + detailW - 8, orderBtnY + 20, btnBg);
        gui.outline(detailX + 8, orderBtnY, detailW - 16, 20, canAfford ? 0xFF4ADE80 : 0xFF555555);
        gui.centeredText(font, canAfford ? "Place Order" : "Insufficient Credits", detailX + detailW / 2, orderBtnY + 6, canAfford ? 0xFFFFFFFF : 0xFF999999);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) is handled; any other button returns false to the caller.
        if (event.button() != 0) return false;

        // This geometry must stay identical to extractRenderState, or clicks will land on the
        // wrong rows or buttons.
        int listW = (int)(width * 0.6);
        int listY = y + 24;
        int listH = height - 24;
        int detailX = x + listW + 8;
        int detailW = width - listW - 8;

        double mx = event.x();
        double my = event.y();

        // Click in the list
        if (mx >= x && mx < x + listW && my >= listY && my < listY + listH) {
            int visibleRows = Math.max(1, listH / ROW_HEIGHT);
            // Example: a click at listY + 50 gives row 2, which selects filtered entry 2 +
            // scrollOffset. The row < visibleRows check ignores leftover space below the last full
            // row, and the idx check ignores empty rows past the end of the list.
            int row = (int)((my - listY) / ROW_HEIGHT);
            int idx = row + scrollOffset;
            if (row >= 0 && row < visibleRows && idx < filtered.size()) {
                selected = filtered.get(idx);
                return true;
            }
        }

        // The quantity and order buttons are only drawn when something is selected, so they are
        // only hit-tested then.
        if (selected != null) {
            int qBtnW = (detailW - 24) / QUANTITIES.length;
            int qBtnY = listY + 92;
            for (int i = 0; i < QUANTITIES.length; i++) {
                int bx = detailX + 8 + i * (qBtnW + 4);
                if (mx >= bx && mx < bx + qBtnW && my >= qBtnY && my < qBtnY + 18) {
                    selectedQty = QUANTITIES[i];
                    return true;
                }
            }

            int orderBtnY = listY + listH - 26;
            if (mx >= detailX + 8 && mx < detailX + detailW - 8
                    && my >= orderBtnY && my < orderBtnY + 20) {
                OrderManager.ShippingEstimate est = OrderManager.estimateShipping(selected.buyPrice(), selectedQty);
                // Sends the order only if the cached credits cover the total. The click returns
                // true either way, so an unaffordable click is consumed but does nothing.
                if (ClientShopCache.getCredits() >= est.totalCost()) {
                    ClientPlayNetworking.send(new EltaViaPayloads.PlaceSpecialOrderPayload(
                            selected.itemId(), selected.enchantmentSpec(), selectedQty));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int listH = height - 24;
        int visibleRows = Math.max(1, listH / ROW_HEIGHT);
        int maxScroll = Math.max(0, filtered.size() - visibleRows);
        // A negative scrollY moves toward later entries, two rows per event. The method returns
        // true regardless of pointer position.
        if (scrollY < 0) scrollOffset = Math.min(maxScroll, scrollOffset + 2);
        else if (scrollY > 0) scrollOffset = Math.max(0, scrollOffset - 2);
        return true;
    }
}
