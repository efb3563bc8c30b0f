/*
 * Checked exception for configuration and response errors, optionally carrying a message.
 */
package ads.internal;

public final class SettingsException extends Exception
{

    public SettingsException()
    {
    }

    public SettingsException(String s)
    {
        super(s);
    }
}
