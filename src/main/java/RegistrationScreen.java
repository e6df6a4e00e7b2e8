/*
 * Shows a text box for a registration code of up to 20 characters. OK passes the text to the
 * midlet's register method. A rejected code opens a message screen whose item goes to the midlet's
 * command listener. Cancel, or an accepted code, returns to the main screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Takes a registration code and hands it to MITT.
 */
public final class RegistrationScreen extends TextBox implements javax.microedition.lcdui.CommandListener {
    private Theme theme;
    private MITT midlet;

    RegistrationScreen(Theme theme, MITT midlet) {
        super("Регистрационный код", "", 20, TextField.ANY);
        this.theme = theme;
        this.midlet = midlet;
        this.addCommand(new Command("Ок", Command.OK, 0x0a));
        this.addCommand(new Command("Закрыть", Command.CANCEL, 0x0a));
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // The && short-circuit means register is called only for OK, so Cancel goes straight to
        // the main screen.
        if (c.getCommandType() == Command.OK && !this.midlet.register(this.getString())) {
            TextCanvas reply = new TextCanvas("Регистрация.", this.theme, 2);
            reply.appendText("Неверный код.");
            reply.setStatus("helpok", "Ок", "");
            reply.addItem(this.midlet.commandListener);
            this.midlet.show(reply);
            return;
        }
        this.midlet.show(this.midlet.mainScreen());
    }
}
