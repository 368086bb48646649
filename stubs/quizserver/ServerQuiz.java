/*
 * Stand-in for the quiz game's server (not the real one). It keeps users, results, invitations and
 * messages in memory and answers the app's form POSTs to /app/bridador/operazioni_bridador.php by
 * TIPO, in ISO-8859-1 like the app reads them; its question bank is domande.tsv and
 * categorie.tsv beside this file, and it serves the placeholder images in img/ for every question
 * code and the placeholder Bridador.apk. The version it reports is the system property
 * quiz.versione, default 13. Run it on its own with
 *   java -cp target/classes quizserver.ServerQuiz
 * from the project's root (port 80); stubs/hosts points www.quiz-server.example at this machine.
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerQuiz {

    static final String CARTELLA = "stubs/quizserver/";
    static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    static final String DIFFICOLTA = "FAC MED DIF";

    /** ID_CELL of each registered device, and its user name. */
    public static final Map<String, String> utenti = new ConcurrentHashMap<>();
    /** Invitations sent, by ID_CELL. */
    public static final Map<String, Integer> inviti = new ConcurrentHashMap<>();
    /** Messages received, as "ID_CELL: text". */
    public static final List<String> messaggi = Collections.synchronizedList(new ArrayList<>());
    /** Results: user, seconds, right answers, category, language, difficulty, date. */
    public static final List<String[]> risultati = Collections.synchronizedList(new ArrayList<>());
    static List<String[]> domande;
    static List<String[]> categorie;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        avvia(80);
    }

    public static synchronized void avvia(int porta) throws IOException {
        if (server != null) {
            return;
        }
        domande = leggi("domande.tsv");
        categorie = leggi("categorie.tsv");
        server = HttpServer.create(new InetSocketAddress(porta), 0);
        server.createContext("/", ServerQuiz::gestisci);
        server.start();
    }

    static List<String[]> leggi(String file) throws IOException {
        List<String[]> righe = new ArrayList<>();
        for (String riga : Files.readAllLines(Paths.get(CARTELLA + file), StandardCharsets.UTF_8)) {
            if (!riga.isEmpty() && !riga.startsWith("#")) {
                righe.add(riga.split("\t"));
            }
        }
        return righe;
    }

    static void gestisci(HttpExchange scambio) throws IOException {
        String percorso = scambio.getRequestURI().getPath();
        byte[] corpo = null;
        if (percorso.equals("/app/bridador/operazioni_bridador.php")) {
            String modulo = new String(scambio.getRequestBody().readAllBytes(), LATIN1);
            corpo = rispondi(parametri(modulo)).getBytes(LATIN1);
        } else if (percorso.equals("/app/bridador/Bridador.apk")) {
            corpo = Files.readAllBytes(Paths.get(CARTELLA + "Bridador.apk"));
        } else if (percorso.matches("/netdom/domande/[^/]+_(A|B|C|D|DOM)\\.png")) {
            corpo = Files.readAllBytes(Paths.get(CARTELLA + "img", percorso.substring(percorso.lastIndexOf('_') + 1)));
        }
        if (corpo == null) {
            scambio.sendResponseHeaders(404, -1);
        } else {
            scambio.sendResponseHeaders(200, corpo.length == 0 ? -1 : corpo.length);
            try (OutputStream uscita = scambio.getResponseBody()) {
                uscita.write(corpo);
            }
        }
        scambio.close();
    }

    static Map<String, String> parametri(String modulo) {
        Map<String, String> p = new HashMap<>();
        for (String coppia : modulo.split("&")) {
            int uguale = coppia.indexOf('=');
            if (uguale > 0) {
                p.put(URLDecoder.decode(coppia.substring(0, uguale), LATIN1),
                        URLDecoder.decode(coppia.substring(uguale + 1), LATIN1));
            }
        }
        return p;
    }

    /** The answer to one request; an empty answer means not done. */
    static String rispondi(Map<String, String> p) {
        String id = p.get("ID_CELL");
        String lingua = p.get("LINGUA");
        // The app doubles single quotes for the real server's SQL.
        String utente = p.getOrDefault("UTENTE", "").replace("''", "'");
        switch (p.getOrDefault("TIPO", "")) {
            case "1":
                return System.getProperty("quiz.versione", "13");
            case "2":
                return categorie(lingua, p.get("DIFF"));
            case "3":
                return domande(Integer.parseInt(p.get("NUMERO_DOM")), lingua, p.get("GENERE"), p.get("DIFF"));
            case "4":
                return registra(id, utente, true);
            case "5":
                return registra(id, utente, false);
            case "6":
                return utenti.getOrDefault(id, "");
            case "7":
                risultati.add(new String[] {utenti.getOrDefault(id, id), p.get("SECONDI"), p.get("RISPOSTE_ESATTE"),
                        p.get("TIPOLOGIA_DOMANDE"), lingua, p.get("DIFF"),
                        LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))});
                return "OK";
            case "8":
                return classifica(lingua, p.get("TIPOLOGIA_DOMANDE"), p.get("DIFF"));
            case "10":
                return descrizione(p.get("TIPOLOGIA_DOMANDE"), lingua);
            case "12":
                return String.valueOf(inviti.merge(String.valueOf(id), 1, Integer::sum));
            case "13":
                messaggi.add(id + ": " + p.getOrDefault("MESSAGGIO", "").replace("''", "'"));
                return "OK";
            default:
                return "";
        }
    }

    /** Registers (or, with rinomina, renames) the device's user; empty if another device has the name. */
    static synchronized String registra(String id, String utente, boolean rinomina) {
        for (Map.Entry<String, String> voce : utenti.entrySet()) {
            if (voce.getValue().equals(utente) && !(rinomina && voce.getKey().equals(id))) {
                return "";
            }
        }
        utenti.put(id, utente);
        return "OK";
    }

    static boolean scelta(String[] domanda, String lingua, String genere, String diff) {
        return domanda[1].equals(lingua)
                && (genere == null || genere.equals("-1") || domanda[2].equals(genere))
                && (diff == null || diff.equals("ALL") || domanda[3].equals(diff));
    }

    static String descrizione(String genere, String lingua) {
        for (String[] c : categorie) {
            if (c[0].equals(genere) && c[1].equals(lingua)) {
                return c[2];
            }
        }
        return "";
    }

    static String categorie(String lingua, String diff) {
        List<String[]> righe = new ArrayList<>();
        righe.add(new String[] {"-1", "TUTTE", conta(lingua, "-1", diff)});
        for (String[] c : categorie) {
            if (c[1].equals(lingua)) {
                righe.add(new String[] {c[0], c[2], conta(lingua, c[0], diff)});
            }
        }
        return json(new String[] {"ID", "Descrizione", "FRQ"}, righe);
    }

    static String conta(String lingua, String genere, String diff) {
        return String.valueOf(domande.stream().filter(d -> scelta(d, lingua, genere, diff)).count());
    }

    static String domande(int numero, String lingua, String genere, String diff) {
        List<String[]> scelte = new ArrayList<>();
        for (int i = 0; i < domande.size(); i++) {
            String[] d = domande.get(i);
            if (scelta(d, lingua, genere, diff)) {
                // Right answer A, or the order A, B, C, D for an ordering question.
                String esatta = d[4].equals("TesTes") ? "ABCD" : "A";
                scelte.add(new String[] {String.valueOf(i + 1), d[5], d[6], d[7], d[8], d[9], d[2],
                        descrizione(d[2], lingua), String.valueOf(DIFFICOLTA.indexOf(d[3]) / 4 + 1), esatta, d[4],
                        d[1], d[0]});
            }
        }
        Collections.shuffle(scelte);
        return json(new String[] {"ID", "Domanda", "Risposta_A", "Risposta_B", "Risposta_C", "Risposta_D", "Genere",
                "Descrizione", "DIFFICOLTA", "Risposta_Esatta", "Tipo_Risposta", "Lingua", "CODICE_DOMANDA"},
                scelte.subList(0, Math.min(numero, scelte.size())));
    }

    static String classifica(String lingua, String genere, String diff) {
        List<String[]> righe = new ArrayList<>();
        synchronized (risultati) {
            for (String[] r : risultati) {
                if (r[3].equals(genere) && r[4].equals(lingua) && r[5].equals(diff)) {
                    righe.add(new String[] {r[0], r[1], r[2], r[6]});
                }
            }
        }
        if (righe.isEmpty()) {
            return "";
        }
        righe.sort(Comparator.comparingInt((String[] r) -> -Integer.parseInt(r[2]))
                .thenComparingInt(r -> Integer.parseInt(r[1])));
        return json(new String[] {"Utente", "Secondi", "Risposte_Esatte", "Data"}, righe);
    }

    static String json(String[] chiavi, List<String[]> righe) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] riga : righe) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int k = 0; k < chiavi.length; k++) {
                sb.append(k > 0 ? "," : "").append('"').append(chiavi[k]).append("\":\"")
                        .append(riga[k].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }
}
