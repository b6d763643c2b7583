/*
 * Immutable pair of a system prompt and a user prompt, compared by value on both strings; toString
 * prints both texts in full, so it shows the whole prompt content.
 */
package com.belnelix.app.service.summary;

public final class AssembledPrompt {
    public final String systemPrompt;
    public final String userPrompt;

    public AssembledPrompt(String systemPrompt, String userPrompt) {
        this.systemPrompt = systemPrompt;
        this.userPrompt = userPrompt;
    }

    public final String getSystemPrompt() {
        return this.systemPrompt;
    }

    public final String getUserPrompt() {
        return this.userPrompt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AssembledPrompt)) {
            return false;
        }
        AssembledPrompt other = (AssembledPrompt) obj;
        return this.systemPrompt.equals(other.systemPrompt) && this.userPrompt.equals(other.userPrompt);
    }

    @Override
    public final int hashCode() {
        // Hash is systemPrompt.hashCode() * 31 + userPrompt.hashCode(), over the same two fields
        // equals compares; both must be non-null or these methods throw NullPointerException.
        return this.userPrompt.hashCode() + (this.systemPrompt.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "AssembledPrompt(systemPrompt=" + this.systemPrompt + ", userPrompt=" + this.userPrompt + ")";
    }
}
