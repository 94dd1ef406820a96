/**
 * Fills titleText and authorText in one left-to-right pass, each marker letter choosing which
 * field the following run is appended to. Both stay empty when no marker occurs, a repeated marker
 * appends rather than replaces, a 'T' or 'A' inside a run is kept as text, and scanning resumes
 * just past the closing quote.
 */
public final class TagTextParser {

    public String titleText = "";
    public String authorText = "";
    private char currentTag;

    // Collects the text after each 'T' or 'A' marker (skipping three chars) up to the next quote.
    public TagTextParser(StringBuffer stringBuffer) {
        int bufferLength = stringBuffer.length();
        for (int index = 0; index < bufferLength; ++index) {
            if (stringBuffer.charAt(index) != 'T' && stringBuffer.charAt(index) != 'A') {
                continue;
            }

            this.currentTag = stringBuffer.charAt(index);
            index += 3;
            while (index < bufferLength && stringBuffer.charAt(index) != '\'') {
                if (this.currentTag == 'T') {
                    this.titleText = this.titleText + String.valueOf(stringBuffer.charAt(index));
                }

                if (this.currentTag == 'A') {
                    this.authorText = this.authorText + String.valueOf(stringBuffer.charAt(index));
                }

                ++index;
            }

        }

    }
}
