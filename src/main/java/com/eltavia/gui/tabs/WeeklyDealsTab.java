/*
 * Lists the weekly offers held in ClientShopCache as fixed-height rows. Each row shows an icon,
 * name, tier badge, a discount and stock line, and three buy buttons on the right. Only the scroll
 * offset is kept locally; offers and credits are read from the cache on every frame, click and
 * scroll, so updates appear without any refresh call. Rendering and click handling compute button
 * positions with the same formulas. A click on an enabled button sends a buy packet for that offer
 * and quantity.
 */
package com.eltavia.gui.tabs;

import com.eltavia.economy.WeeklyOffer;
import com.eltavia.gui.ClientShopCache;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * "Weekly Deals" tab — shows weekly discounted items with per-quantity buy buttons.
 *
 * <p>All geometry-dependent code uses absolute x/y/width/height.</p>
 */
public class WeeklyDealsTab implements ShopTab {

    /**
     * Row pitch in pixels. Each row is drawn 26px high, leaving a 2px gap, and the visible row
     * count is height / 28.
     */
    private static final int ROW_HEIGHT = 28;
    /**
     * Quantities for the buy buttons, laid out left to right in this order.
     */
    private static final int[] BUY_QUANTITIES = {1, 16, 64};

    private final Font font;
    private int x, y, width, height;
    /**
     * Index of the first offer drawn. Rendering and scrolling clamp it; the click handler relies
     * on the last render's value.
     */
    private int scrollOffset = 0;

    public WeeklyDealsTab(Font font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onShow() {
        // Weekly offers are part of ClientShopCache, no local state to reset
    }

    @Override
    public void onHide() {
        // No listeners to clean up here
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        List<WeeklyOffer> offers = ClientShopCache.getWeeklyOffers();
        // An empty list is shown as still loading. With no rows, clicks fall through and return
        // false.
        if (offers.isEmpty()) {
            gui.centeredText(font, "Loading weekly deals...", x + width / 2, y + height / 2 - 4, 0xFFAAAAAA);
            return;
        }

        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        int maxScroll = Math.max(0, offers.size() - visibleRows);
        // Clamped because the cached offer list may have shrunk since the last scroll.
        scrollOffset = Math.min(scrollOffset, maxScroll);

        for (int i = 0; i < visibleRows && (i + scrollOffset) < offers.size(); i++) {
            WeeklyOffer offer = offers.get(i + scrollOffset);
            int rowY = y + i * ROW_HEIGHT;

            boolean hoveredRow = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT - 2;
            gui.fill(x, rowY, x + width, rowY + ROW_HEIGHT - 2, hoveredRow ? 0xFF2B303A : 0xFF21252D);
            gui.outline(x, rowY, width, ROW_HEIGHT - 2, 0xFF3A414E);

            Item item = PriceRegistry.getItem(offer.itemId());
            // An id that resolves to AIR gives no icon, uses the raw item id as the name, and
            // suppresses the buy tooltips.
            ItemStack stack = item != Items.AIR ? new ItemStack(item) : ItemStack.EMPTY;
            if (!stack.isEmpty()) {
                gui.item(stack, x + 5, rowY + 5);
            }

            int btnW = 30;
            // Buttons are 30px wide on a 34px stride, ending 6px from the right edge. For width
            // 300, firstBtnX is x + 196 and the text area gets 164px, never less than 40.
            int firstBtnX = x + width - BUY_QUANTITIES.length * (btnW + 4) - 2;
            int textX = x + 26;
            int maxTextWidth = Math.max(40, firstBtnX - textX - 6);

            String name = !stack.isEmpty() ? stack.getHoverName().getString() : offer.itemId().toString();
            String tierBadge = "[" + offer.tierName() + "]";
            // The name gets the text width left after the badge and a 5px gap, with a 20px
            // minimum. The badge is drawn right after the trimmed name, so it follows the name's
            // actual width.
            int nameMaxW = Math.max(20, maxTextWidth - font.width(tierBadge) - 5);
            String displayName = ShopTab.trimWithEllipsis(font, name, nameMaxW);
            gui.text(font, displayName, textX, rowY + 4, 0xFFFFFFFF);
            gui.text(font, tierBadge, textX + font.width(displayName) + 5, rowY + 4, tierColor(offer.tierName()));

            // Negative remaining stock means unlimited and is shown as the infinity sign. Example:
            // 25% off 100 with 10 left reads "-25% (100 -> 75 cr) | Stock: 10".
            String info = String.format("-%d%% (%d -> %d cr) | Stock: %s",
                    offer.discountPercent(), offer.originalPrice(), offer.discountedPrice(),
                    offer.remainingStock() < 0 ? "\u221e" : String.valueOf(offer.remainingStock()));
            gui.text(font, ShopTab.trimWithEllipsis(font, info, maxTextWidth), textX, rowY + 15, 0xFFB0BEC5);

            int btnH = 18;
            int btnY = rowY + 4;
            boolean hoveredAnyBtn = false;
            for (int b = 0; b < BUY_QUANTITIES.length; b++) {
                int qty = BUY_QUANTITIES[b];
                // Relative to x, the buttons start at width-104, width-70 and width-36; the click
                // handler uses the same formula.
                int btnX = x + width - (BUY_QUANTITIES.length - b) * (btnW + 4) - 2;
                boolean canAfford = ClientShopCache.getCredits() >= offer.discountedPrice() * qty;
                // A button is enabled only if the cached credits cover qty units and, unless stock
                // is unlimited, at least qty remain. With stock 10, the 16x and 64x buttons are
                // disabled.
                boolean inStock = offer.remainingStock() < 0 || offer.remainingStock() >= qty;
                boolean enabled = canAfford && inStock;

                boolean hoveredBtn = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
                if (hoveredBtn) hoveredAnyBtn = true;

                int bg = !enabled ? 0xFF333333 : (hoveredBtn ? 0xFF3B82F6 : 0xFF2563EB);
                gui.fill(btnX, btnY, btnX + btnW, btnY + btnH, bg);
                gui.outline(btnX, btnY, btnW, btnH, enabled ? 0xFF60A5FA : 0xFF555555);
                gui.centeredText(font, qty + "x", btnX + btnW / 2, btnY + 5, enabled ? 0xFFFFFFFF : 0xFF888888);

                // The cost tooltip is only shown for items that resolved to a real stack.
                if (hoveredBtn && !stack.isEmpty()) {
                    long total = offer.discountedPrice() * qty;
                    gui.setComponentTooltipForNextFrame(font, List.of(
                            Component.literal("Buy " + qty + "x " + name),
                            Component.literal("Cost: " + total + " credits")), mouseX, mouseY);
                }
            }

            boolean hoveredNameArea = mouseX >= x + 4 && mouseX < firstBtnX - 2
                    && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT - 2;
            // The full name tooltip appears only when the name was trimmed and no buy button in
            // this row is hovered.
            if (!hoveredAnyBtn && hoveredNameArea && !displayName.equals(name)) {
                gui.setComponentTooltipForNextFrame(font, List.of(Component.literal(name)), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) is handled; any other button returns false to the caller.
        if (event.button() != 0) return false;

        List<WeeklyOffer> offers = ClientShopCache.getWeeklyOffers();
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        double mx = event.x();
        double my = event.y();

        // Reads the same offers and scrollOffset as the last render and repeats its button
        // positions, so a hit matches what was drawn.
        for (int i = 0; i < visibleRows && (i + scrollOffset) < offers.size(); i++) {
            WeeklyOffer offer = offers.get(i + scrollOffset);
            int rowY = y + i * ROW_HEIGHT;
            int btnW = 30;
            int btnH = 18;
            int btnY = rowY + 4;

            for (int b = 0; b < BUY_QUANTITIES.length; b++) {
                int qty = BUY_QUANTITIES[b];
                int btnX = x + width - (BUY_QUANTITIES.length - b) * (btnW + 4) - 2;
                if (mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH) {
                    boolean canAfford = ClientShopCache.getCredits() >= offer.discountedPrice() * qty;
                    boolean inStock = offer.remainingStock() < 0 || offer.remainingStock() >= qty;
                    // Checks credits and stock again at click time. A click on a disabled button
                    // still returns true but sends nothing.
                    if (canAfford && inStock) {
                        ClientPlayNetworking.send(new EltaViaPayloads.BuyWeeklyOfferPayload(offer.offerId(), qty));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<WeeklyOffer> offers = ClientShopCache.getWeeklyOffers();
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        int maxScroll = Math.max(0, offers.size() - visibleRows);
        // Moves one row per scroll event. The method returns true regardless of pointer position.
        if (scrollY < 0) scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        else if (scrollY > 0) scrollOffset = Math.max(0, scrollOffset - 1);
        return true;
    }

    /**
     * Chooses the badge colour by exact, case-sensitive tier name. Any other name, including
     * unknown tiers, gets the default colour.
     */
    private static int tierColor(String tierName) {
        return switch (tierName) {
            case "Uncommon" -> 0xFF4ADE80;
            case "Rare" -> 0xFF60A5FA;
            case "Epic" -> 0xFFC084FC;
            case "Legendary" -> 0xFFFBBF24;
            default -> 0xFF94A3B8;
        };
    }
}
