/*
 * Defers one call: run passes the field and string stored at construction to
 * EditTextField.setHintFromField.
 */
package unnamed;

public class CommandTask implements Invalidatable
{
    public final EditTextField host;
    public final String command;

    public CommandTask(EditTextField b, String s)
    {
        host = b;
        command = s;
    }

    @Override
    public void run()
    {
        EditTextField.setHintFromField(host, command);
    }
}
