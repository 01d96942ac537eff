// Stand-in for the portal: the portal's e-mail group class, named only for a logger.
package com.torneno.ap2;

public class EmailGroup {
}
