/*
 * Lists the player's active special orders in fixed-height rows, showing each order's item,
 * quantity and delivery status, with a Claim button on orders that are ready. Order data and the
 * current tick are read from ClientShopCache every frame, so rows change when a sync arrives.
 * Clicking Claim sends the order id over the network; nothing local changes until the next sync.
 * The render and click code compute the same row and button geometry separately.
 */
package com.eltavia.gui.tabs;

import com.eltavia.economy.SpecialOrder;
import com.eltavia.gui.ClientShopCache;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class OrdersTab implements ShopTab {
    private final Font font;
    private final int x, y, width, height;
    /**
     * Index of the first visible order; it is clamped during rendering and scrolling.
     */
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 28;

    public OrdersTab(Font font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        List<SpecialOrder> orders = ClientShopCache.getActiveOrders();
        if (orders.isEmpty()) {
            gui.centeredText(font, "No active orders. Place one in Special Order!", x + width / 2, y + height / 2 - 4, 0xFFAAAAAA);
            return;
        }

        long now = ClientShopCache.getCurrentTick();
        // With the screen's 168-pixel content height this gives 6 rows.
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        int maxScroll = Math.max(0, orders.size() - visibleRows);
        // Re-clamped every frame because a sync can shrink the list below the current offset.
        scrollOffset = Math.min(scrollOffset, maxScroll);

        for (int i = 0; i < visibleRows && (i + scrollOffset) < orders.size(); i++) {
            SpecialOrder order = orders.get(i + scrollOffset);
            int rowY = y + i * ROW_HEIGHT;

            boolean ready = order.isReady(now);
            // Each row leaves a 2-pixel gap below it.
            gui.fill(x, rowY, x + width, rowY + ROW_HEIGHT - 2, ready ? 0xFF1D3326 : 0xFF21252D);
            gui.outline(x, rowY, width, ROW_HEIGHT - 2, ready ? 0xFF4ADE80 : 0xFF3A414E);

            // Registry access is null when no level is loaded; it is passed to createOrderStack
            // anyway, and an empty stack just skips the icon.
            RegistryAccess access = Minecraft.getInstance().level != null ? Minecraft.getInstance().level.registryAccess() : null;
            ItemStack stack = PriceRegistry.createOrderStack(access, order.itemId(), order.enchantmentSpec(), 1);
            
            if (!stack.isEmpty()) {
                gui.item(stack, x + 5, rowY + 5);
            }

            String name = PriceRegistry.formatOrderName(order.itemId(), order.enchantmentSpec());
            String fullTitle = order.quantity() + "x " + name;
            
            // Ready rows reserve room for the 54-pixel button and its margins: a width of 380
            // gives 380 - 26 - 54 - 12 = 288. The result is never below 20.
            int maxNameW = Math.max(20, ready ? (width - 26 - 54 - 12) : (width - 26 - 6));
            String displayTitle = ShopTab.trimWithEllipsis(font, fullTitle, maxNameW);
            
            gui.text(font, displayTitle, x + 26, rowY + 4, 0xFFFFFFFF);
            
            boolean hoveredTitle = mouseX >= x + 4 && mouseX < x + 26 + maxNameW && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT - 2;
            // The tooltip shows the full title only when trimming changed it.
            if (hoveredTitle && !displayTitle.equals(fullTitle)) {
                gui.setComponentTooltipForNextFrame(font, List.of(Component.literal(fullTitle)), mouseX, mouseY);
            }

            String status = ready
                    ? "READY FOR PICKUP"
                    : "In Transit: " + ClientShopCache.formatDuration(order.remainingTicks(now)) + " remaining";
            gui.text(font, status, x + 26, rowY + 15, ready ? 0xFF4ADE80 : 0xFFFFD54F);

            // This button position must match mouseClicked, which recomputes it.
            if (ready) {
                int btnW = 54;
                int btnH = 18;
                int btnX = x + width - btnW - 6;
                int btnY = rowY + 4;
                boolean hovered = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
                gui.fill(btnX, btnY, btnX + btnW, btnY + btnH, hovered ? 0xFF16A34A : 0xFF15803D);
                gui.outline(btnX, btnY, btnW, btnH, 0xFF4ADE80);
                gui.centeredText(font, "Claim", btnX + btnW / 2, btnY + 5, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) is handled; other buttons are passed on unconsumed.
        if (event.button() != 0) {
            return false;
        }
        List<SpecialOrder> orders = ClientShopCache.getActiveOrders();
        long now = ClientShopCache.getCurrentTick();
        int visibleRows = Math.max(1, height / ROW_HEIGHT);

        double mx = event.x();
        double my = event.y();

        // Only ready orders in visible rows are hit-tested, using the same layout as rendering.
        for (int i = 0; i < visibleRows && (i + scrollOffset) < orders.size(); i++) {
            SpecialOrder order = orders.get(i + scrollOffset);
            if (order.isReady(now)) {
                int rowY = y + i * ROW_HEIGHT;
                int btnW = 54;
                int btnH = 18;
                int btnX = x + width - btnW - 6;
                int btnY = rowY + 4;

                if (mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH) {
                    // Returns right after one send, so a single click claims at most one order.
                    ClientPlayNetworking.send(new EltaViaPayloads.ClaimOrderPayload(order.orderId()));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<SpecialOrder> orders = ClientShopCache.getActiveOrders();
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        int maxScroll = Math.max(0, orders.size() - visibleRows);
        // Negative scrollY moves down one row and positive moves up one; the offset stays between
        // 0 and maxScroll.
        if (scrollY < 0.0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
        } else if (scrollY > 0.0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        }
        // Always reports the scroll as handled, even when the offset did not change.
        return true;
    }
}
