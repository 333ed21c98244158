/*
 * Stands in for the part the target JVM plays before a program of the toolkit starts: that JVM
 * loads the toolkit named by the awt.toolkit property, whose class loads the native layer and
 * installs its look and feel. This class loads that toolkit class the same way and then calls
 * the main method of the program class named first on the command line, handing it the other
 * arguments.
 *
 *     java -Dawt.toolkit=TOOLKIT_CLASS host.Host PROGRAM_CLASS [ARGUMENTS]
 */
package host;

import java.lang.reflect.Method;

public class Host {

    public static void main(String[] args) throws Exception {
        Class.forName(System.getProperty("awt.toolkit"));

        String[] programArgs = new String[args.length - 1];
        System.arraycopy(args, 1, programArgs, 0, programArgs.length);
        Method main = Class.forName(args[0]).getMethod("main", new Class[] { String[].class });
        main.invoke(null, new Object[] { programArgs });
    }
}
