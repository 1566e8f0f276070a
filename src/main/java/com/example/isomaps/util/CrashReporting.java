package com.example.isomaps.util;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

/** Outils de rapport de plantage : masquage des secrets avant envoi. */
public abstract class CrashReporting {

    /** Gabarits de secrets (clés d'API, tokens) à retirer avant envoi. */
    public static final List<Regex> secretPatterns = CollectionsKt.listOf(
            new Regex("(api_key=)[^&\\s\"]+"),
            new Regex("(apikey=)[^&\\s\"]+"),
            new Regex("(access_token=)[^&\\s\"]+"),
            new Regex("(Bearer )[A-Za-z0-9._\\-]+"));

    /**
     * Anonymise une chaîne en masquant les secrets connus (clés d'API, tokens).
     *
     * Chaque secret est remplacé par son préfixe (groupe 1) suivi de "<redacted>".
     */
    public static String redactSecrets(String texte) {
        // Patterns run in list order and match case-sensitively. A value stops at &, whitespace or
        // a double quote, and the captured prefix is kept in front of the marker.
        String resultat = texte;
        for (Regex pattern : secretPatterns) {
            resultat = pattern.replace(resultat,
                    match -> match.getGroupValues().get(1) + "<redacted>");
        }
        return resultat;
    }
}
