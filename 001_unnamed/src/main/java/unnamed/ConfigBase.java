/*
 * Loads and saves an object's own declared fields as a properties file opened through Resources.
 * load turns each field name into a key by replacing underscores with dots, converts the text to
 * the field's primitive or String type and sets it by reflection. save writes a header, then one
 * key, separator and value line per field, skipping names that start with the hidden prefix. Only
 * fields declared on the runtime class are seen, not inherited ones. Both methods report failure
 * by logging and returning false instead of throwing.
 */
package unnamed;

import java.awt.Component;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.SwingUtilities;

public class ConfigBase
{
   
public ConfigBase()
{
    super();
}

    
public final boolean load(String name)
{
    try
        {
                // The finally closes the stream even if parsing fails. An error while opening or
                // parsing reaches the outer catch, and load returns false.
                InputStream in = Resources.openInput(name);
                Properties p = new Properties();
                try {
                        p.load(in);
                } finally {
                        in.close();
                }
                Field[] fields = getClass().getDeclaredFields();

                // Step through each field
                for (int i = 0; i < fields.length; i++)
        {
                Field f = fields[i];
        // A field named window_width reads the key window.width. An absent key leaves the field as
        // it was.
        String value = p.getProperty(f.getName().replace('_', '.'));
                if (value != null)
        {
                        // Fields of other types are ignored. A field that reflection cannot set,
                        // or text that will not parse (such as abc for an int), throws and is
                        // swallowed, so only that field keeps its old value.
                        try
            {
                    if (f.getType().equals(int.class))
            {
                    f.set(this, Integer.valueOf(value));
            }
                    else if (f.getType().equals(boolean.class))
            {
                    f.set(this, Boolean.valueOf(value));
            }
                    else if (f.getType().equals(byte.class))
            {
                    f.set(this, Byte.valueOf(value));
            }
                    else if (f.getType().equals(char.class))
            {
                    // Only the first character is kept, and an empty value throws and is skipped.
                    f.set(this, new Character(value.charAt(0)));
            }
                    else if (f.getType().equals(double.class))
            {
                    f.set(this, Double.valueOf(value));
            }
                    else if (f.getType().equals(float.class))
            {
                    f.set(this, Float.valueOf(value));
            }
                    else if (f.getType().equals(long.class))
            {
                    f.set(this, Long.valueOf(value));
            }
                    else if (f.getType().equals(short.class))
            {
                    f.set(this, Short.valueOf(value));
            }
                    else if (f.getType().equals(String.class))
            {
                    f.set(this, value);
            }
            }
                        catch (Throwable ignored)
            {
                        // Skip values that cannot be converted or set
            }
        }
        }
                return true;
    }
        catch (Exception ex)
        {
                ErrorLogger.info(Strings.SETTINGS_LOAD_ERROR);
        }
        
    return false; // Not loaded
}

    
public final boolean save(String name)
{
    try
        {
                // The property names are the field names -- except for
        // hidden fields

                Field[] fields = this.getClass().getDeclaredFields();
                OutputStream out = Resources.openOutput(name);
                PrintWriter p = new PrintWriter(new OutputStreamWriter(out));
                p.println(Strings.SETTINGS_HEADER);
                for (int i = 0; i < fields.length; i++)
        {
                Field f = fields[i];

                // Skip hidden fields
                if (!f.getName().startsWith(Strings.HIDDEN_FIELD_PREFIX))
        {
                // A failure reading a field ends the save in the catch below, so the file may hold
                // only some of its lines.
                Object obj =  f.get(this);
                String value = Strings.NULL_TEXT;
                if (obj != null)
                {
                        value = Resources.encode(obj.toString());
                }
            // The key turns underscores into dots, the same mapping load uses.
            p.println(f.getName().replace('_', '.') + Strings.KEY_VALUE_SEPARATOR + value);
        }
        }
                p.close();
            return true;
        }
        catch (Exception ex)
        {
                ErrorLogger.log(Strings.SETTINGS_SAVE_ERROR, ex);
                return false;
    }
}

    public ConfigBase(Component c)
    {
    new Hashtable(500);
    SwingUtilities.getRoot(c);
    }

}
