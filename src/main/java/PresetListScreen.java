/*
 * List screen with one label per stored preset, driven by soft-key commands. load fills fresh app
 * settings from the selected preset and opens the main screen. delete asks for confirmation in a
 * TextCanvas, whose answers come back here as confirmed_delete or nodelete.
 */
import java.util.Vector;

public final class PresetListScreen extends ListCanvas implements CommandListener
	{
		private MITT app;
		
		public final void onCommand(String commandName)
		{
			if (commandName.equals("cancel")) {
				this.app.show(this.app.mainScreen());
			}
			if ((commandName.equals("load")) && (this.items.size() > 0))
			{
				// The item index equals the preset index because the constructor adds exactly one
				// label per preset, in order.
				int idx = getSelectedIndex();
				this.app.settings = new TabataSettings();
				this.app.settings.copyFrom((TabataSettings)this.app.presets.elementAt(idx));
				ListCanvas settingsScreen = this.app.mainScreen();
				settingsScreen.setTitle(this.app.settings.presetName);
				this.app.applySettings();
				settingsScreen.selectFirst(0);
				settingsScreen.resetScroll(0);
				this.app.show(settingsScreen);
			}
			if (commandName.equals("delete"))
			{
				if (this.items.size() == 0) return;
				int idx = getSelectedIndex();
				LabelItem name = (LabelItem)this.items.elementAt(idx);
				TextCanvas confirmDialog = new TextCanvas("Предупреждение!", this.theme, 2);
				confirmDialog.appendText(new StringBuffer("Удалить установку \"").append(name.getText()).append("\"?").toString());
				confirmDialog.addItem(this);
				confirmDialog.setStatus("confirmed_delete", "Да", "");
				confirmDialog.setHint("nodelete", "Нет", "");
				this.app.show(confirmDialog);
			}
			if (commandName.equals("confirmed_delete"))
			{
				// Relies on the selected index still pointing at the preset named in the dialog.
				int deletedIndex = getSelectedIndex();
				this.app.presets.removeElementAt(deletedIndex);
				this.app.savePresets();
				System.gc();
				this.app.show(this.app.mainScreen());
			}
			if (commandName.equals("nodelete")) {
				this.app.show(this);
			}
		}
		
		
		PresetListScreen(Theme theme, Vector presets, MITT app, String hint1, String softOk, String softExt)
		{
			super(theme);
			this.app = app;
			if (!this.app.settings.showBusy) {
				this.busy = false;
			}
			for (int i = 0; i < presets.size(); i++)
			{
				TabataSettings name = (TabataSettings)presets.elementAt(i);
				LabelItem itemName = new LabelItem(this.theme, this, name.presetName);
				addItem(itemName);
			}
			this.softKeyBar.setListener(this);
			this.softKeyBar.setCenterCommand(hint1, softOk, softExt);
			this.softKeyBar.setRightCommand("cancel", "Назад", "");
			// Runs after the loop, so it sees every label.
			linkItems();
		}
	}
