/*
 * Runs the server-side setup in a fixed order and owns the MOD_ID and shared LOGGER that the other
 * classes use.
 */
package com.eltavia;

import com.eltavia.command.EltaViaCommands;
import com.eltavia.config.EltaViaConfig;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.RecipePriceCalculator;
import com.eltavia.shop.OrderManager;
import com.eltavia.shop.WeeklyOfferManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EltaViaMod implements ModInitializer {

    public static final String MOD_ID = "eltavia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The config is loaded first, so every registration after it reads the file's values
        // through EltaViaConfig.get() instead of the built-in defaults.
        EltaViaConfig.load();
        EltaViaPayloads.register();
        RecipePriceCalculator.register();
        WeeklyOfferManager.register();
        OrderManager.register();
        EltaViaCommands.register();
        LOGGER.info("MC Express initialized.");
    }
}
