/*
 * Reports whether a string parses as a decimal int. Text that is not numeric or is out of range,
 * such as "2147483648", gives false.
 */
package com.lanretro.apps.helper;

public class MathUtils
{
    public static boolean isInteger(String intValue)
    {
        boolean result = false;

        try
        {
            Integer.parseInt(intValue);
            result = true;
        }
        catch (NumberFormatException ex)
        {
            result = false;
        }
        catch (NullPointerException ex)
        {
            result = false;
        }

        return result;
    }
}
