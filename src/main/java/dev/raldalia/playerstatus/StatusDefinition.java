/*
 * One configured status: its id, tag text, colour name and announcement message.
 */
package dev.raldalia.playerstatus;

public record StatusDefinition(String id, String displayName, String color, String message) {
    public String formattedName() {
        return color.isBlank() ? displayName : color + displayName;
    }
}
