package merlin.gui;

import javax.swing.JTextField;

/**
 * Edits a set of tags as text.
 */
public class TagsEditor extends JTextField {
    private static final long serialVersionUID = 1L;

    public TagsEditor(boolean editable) {
        // With false the field is read-only and only shows the tags.
        setEditable(editable);
    }
}
