package me.zentalix.gulfcraft.GCM;

import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;

/**
 * Names shared by the push registration classes.
 */
public final class CommonUtilities {
    /**
     * The GCM project that push messages come from.
     */
    public static final String SENDER_ID = Configuration.GCM_Project_Identifier;
}
