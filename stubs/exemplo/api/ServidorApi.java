// Stand-in for the app's own web API (hosts api.example and exemplo-app.example), which is not
// here: an HTTP server on 127.0.0.1 that answers the app's requests from zueiras.tsv (id,
// caption, score, date) and makes the images it links to. inicia() points the JVM's HTTP proxy
// setting at it, so the app keeps its hosts as the code names them.
package exemplo.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ServidorApi implements HttpHandler {

    private static final int POR_PAGINA = 30;

    private final List<String[]> zueiras = new ArrayList<String[]>();
    private final Map<String, Integer> buscas = new LinkedHashMap<String, Integer>();
    /** Paths of the requests served, in order; safe to read while the server adds to it. */
    public final List<String> pedidos = new CopyOnWriteArrayList<String>();
    private HttpServer servidor;

    public static ServidorApi inicia() throws IOException {
        ServidorApi api = new ServidorApi();
        BufferedReader dados = new BufferedReader(new InputStreamReader(
                ServidorApi.class.getResourceAsStream("zueiras.tsv"), StandardCharsets.UTF_8));
        for (String linha = dados.readLine(); linha != null; linha = dados.readLine()) {
            api.zueiras.add(linha.split("\t"));
        }
        api.servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api.servidor.createContext("/", api);
        api.servidor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + api.servidor.getAddress().getPort());
        return api;
    }

    public void para() {
        servidor.stop(0);
    }

    @Override
    public void handle(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getRawPath();
        pedidos.add(caminho);
        // "", whats, api, zueira, list, offset[, term]
        String[] partes = caminho.split("/");
        byte[] corpo;
        if (caminho.endsWith(".jpg")) {
            corpo = imagem(caminho);
            troca.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else if (caminho.equals("/whats/api/zueira/search/most")) {
            corpo = json(maisBuscadas());
        } else if (caminho.startsWith("/whats/api/zueira/") && partes.length >= 6 && partes[5].matches("\\d+")) {
            String termo = partes.length > 6 ? URLDecoder.decode(partes[6], "UTF-8") : "";
            corpo = json(pagina(partes[4], Integer.parseInt(partes[5]), termo));
        } else {
            troca.sendResponseHeaders(404, -1);
            troca.close();
            return;
        }
        troca.sendResponseHeaders(200, corpo.length);
        troca.getResponseBody().write(corpo);
        troca.close();
    }

    private List<Map<String, String>> pagina(String lista, int offset, String termo) {
        List<String[]> escolhidas = new ArrayList<String[]>(zueiras);
        if (lista.equals("top")) {
            escolhidas.sort(Comparator.comparing((String[] z) -> Integer.parseInt(z[2])).reversed());
        } else if (lista.equals("last")) {
            escolhidas.sort(Comparator.comparing((String[] z) -> z[3]).reversed());
        } else if (lista.equals("rand")) {
            Collections.shuffle(escolhidas);
        } else if (lista.equals("search")) {
            escolhidas.removeIf(z -> !z[1].toLowerCase().contains(termo.toLowerCase()));
            if (offset == 0 && !termo.isEmpty()) {
                buscas.merge(termo, 1, Integer::sum);
            }
        } else if (!lista.equals("feed")) {
            escolhidas.clear();
        }
        List<Map<String, String>> resposta = new ArrayList<Map<String, String>>();
        for (String[] z : escolhidas.subList(Math.min(offset, escolhidas.size()), Math.min(offset + POR_PAGINA, escolhidas.size()))) {
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("id", z[0]);
            item.put("link", "http://api.example/whats/imagens/" + z[0] + ".jpg");
            resposta.add(item);
        }
        return resposta;
    }

    private Map<String, String> maisBuscadas() {
        List<Map.Entry<String, Integer>> ordem = new ArrayList<Map.Entry<String, Integer>>(buscas.entrySet());
        ordem.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        Map<String, String> resposta = new LinkedHashMap<String, String>();
        for (int i = 0; i < ordem.size() && i < 9; i++) {
            resposta.put("" + (i + 1), ordem.get(i).getKey());
        }
        return resposta;
    }

    private static byte[] json(Object valor) {
        return new Gson().toJson(valor).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] imagem(String caminho) throws IOException {
        BufferedImage imagem = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int cor = new Color(caminho.hashCode()).getRGB();
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                imagem.setRGB(x, y, cor);
            }
        }
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(imagem, "jpg", saida);
        return saida.toByteArray();
    }
}
