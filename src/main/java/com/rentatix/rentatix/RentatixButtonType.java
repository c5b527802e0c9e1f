package com.rentatix.rentatix;

/**
 * The type of button whose image can be replaced.
 */
public enum RentatixButtonType
{
    /**
     * Each constant's name() is the key under which setCustomButtonImage stores the drawable id.
     */
    ButtonRentatixMenu, 
    ButtonAddAura, 
    ButtonInfo,
    ButtonShareAura, 
    ButtonDeleteAura,
    ButtonRateAura;
}
