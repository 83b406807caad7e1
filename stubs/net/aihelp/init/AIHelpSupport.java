// Stand-in for the AIHelp customer-support SDK's net.aihelp.init.AIHelpSupport (not served): a plain
// stand-in whose logout only prints that it ran.
package net.aihelp.init;

public class AIHelpSupport
{
    public static void logout()
    {
        System.out.println("AIHelpSupport.logout");
    }
}
